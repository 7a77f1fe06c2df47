/*
 * Forwards the add-tab click to whichever TabListener TabAdapter currently holds.
 */
package app.dialog.tabs

import android.view.View

object AddTabClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        TabAdapter.tabListener?.onAddTab()
    }
}
