/*
 * Click handlers for the settings dialog. One listener per row acts according to its index, and a
 * separate one finishes the host activity.
 */
package app.dialog.settings

import android.app.Activity
import android.app.AlertDialog
import android.content.ContextWrapper
import android.view.View
import app.browser.IBrowser

class SettingsClickListener(val index: Int, val dialog: SettingsDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Only index 1 acts: it lists history URLs in an AlertDialog and loads the one picked
        // through the controller.
        if (index == 1) {
            val activity = dialog.requireActivity()
            val controller = (activity as? IBrowser)?.getController()
            if (controller != null) {
                val urls = controller.history.toTypedArray()
                AlertDialog.Builder(activity)
                    .setItems(urls) { _, which -> controller.loadUrl(urls[which]) }
                    .show()
            }
        }
        // Runs for every index, so the settings dialog closes even when the row did nothing.
        dialog.dismiss()
    }
}

object ExitClickListener : View.OnClickListener {
    // The dialog's views live in a ContextThemeWrapper around the host activity.
    override fun onClick(v: View) {
        ((v.context as ContextWrapper).baseContext as Activity).finish()
    }
}
