/*
 * Shows a full-screen settings dialog that slides in at the bottom of the screen. It holds a
 * no-picture-mode checkbox and buttons for fold, history and exit. The checkbox writes its state
 * to the default SharedPreferences under "no_pic_mode". onResume reloads that stored value into
 * the checkbox every time the dialog becomes visible. Fold and history share
 * SettingsClickListener, told apart by codes 0 and 1, and exit uses ExitClickListener.
 */
package app.dialog.settings

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import uc.browser.x.browser.turbo.browser.R

class SettingsDialog: DialogFragment() {

    lateinit var historyButton: TextView
    lateinit var exitButton: TextView
    lateinit var noPictureMode: CheckBox

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Sets the slide animation and bottom gravity on the window. Both are skipped if the
        // window is unavailable.
        val attr = dialog?.window?.attributes
        if (attr != null) {
            attr.windowAnimations = R.style.BottomDialogAnimation
            attr.gravity = Gravity.BOTTOM
            dialog?.window?.attributes = attr
        }
        val rootView = inflater.inflate(R.layout.layout_setting_dialog, container, false)

        val navFold = rootView.findViewById<ImageView>(R.id.nav_fold)
        navFold.setOnClickListener(SettingsClickListener(0, this))

        noPictureMode = rootView.findViewById(R.id.no_picture_mode)
        // The outer apply is Kotlin's scope function. The trailing apply() is the editor's, which
        // commits asynchronously. Setting the box in onResume can run this listener too, but it
        // only writes back the value just read.
        noPictureMode.setOnCheckedChangeListener { _, isChecked ->
            val preferences = PreferenceManager.getDefaultSharedPreferences(context)
            if (preferences != null) {
                preferences.edit().apply {
                    putBoolean("no_pic_mode", isChecked)
                }.apply()
            }
        }

        historyButton = rootView.findViewById(R.id.history)
        historyButton.setOnClickListener(SettingsClickListener(1, this))

        exitButton = rootView.findViewById(R.id.exit_app)
        exitButton.setOnClickListener(ExitClickListener)

        return rootView
    }

    override fun onResume() {
        super.onResume()
        // Runs after onCreateView, so noPictureMode is already initialised here.
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        if (preferences != null) {
            // Falls back to unchecked when the key has never been stored.
            noPictureMode.isChecked = preferences.getBoolean("no_pic_mode", false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
