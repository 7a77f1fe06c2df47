/*
 * Shows a full-screen dialog pinned to the top of the screen, with an address field and a go
 * button. It turns what the user typed into a URL and passes it to the host browser's controller.
 * The host is taken from the context in onCreate, and initialUrl is read once when the view is
 * built. The keyboard Go action and the button run the same four-step resolution, and both end by
 * dismissing the dialog. Because the two copies are separate, any change to the resolution rules
 * must be made in both.
 */
package app.dialog.address

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.URLUtil
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.browser.IBrowser
import util.StringUtils
import uc.browser.x.browser.turbo.browser.R
import androidx.fragment.app.DialogFragment
import java.net.URLEncoder

class AddressBarDialog: DialogFragment() {

    var goButton: ImageView? = null
    var addressField: EditText? = null
    /**
     * This is set in onCreate only when the context implements IBrowser. While it is null, every
     * load call is skipped through the safe calls, but the dialog still dismisses. It is cleared
     * in onDestroyView.
     */
    var browser: IBrowser? = null
    /**
     * Read only in onCreateView, so it must be set before the view is created to prefill the
     * field.
     */
    var initialUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialog)

        val c = context
        if (c is IBrowser) browser = c
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.layout_address_bar_dialog, container, false)

        // Anchors the dialog window to the top. The step is skipped when the dialog or its window
        // is not yet available.
        val attr = dialog?.window?.attributes
        if (attr != null) {
            attr.gravity = Gravity.TOP
            dialog?.window?.attributes = attr
        }

        addressField = rootView.findViewById(R.id.address_url)
        if (!StringUtils.isEmpty(initialUrl)) addressField?.setText(initialUrl)

        // Makes the keyboard show a Go key, which is the only action the listener below handles.
        addressField?.setImeOptions(EditorInfo.IME_ACTION_GO)
        addressField?.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            var handled = false
            // Other IME actions leave handled false, so the system processes them as usual.
            if (actionId == EditorInfo.IME_ACTION_GO) {
                if (addressField?.editableText?.toString() != null) {
                    if (URLUtil.isNetworkUrl(addressField?.editableText?.toString())) {
                        browser?.getController()?.loadUrl(addressField!!.editableText.toString())
                    } else if (addressField?.editableText?.toString()?.let { it.contains("www") && !it.contains(" ") } == true) {
                        val url = "https://" + addressField?.editableText?.toString()
                        browser?.getController()?.loadUrl(url)
                    } else if (addressField?.editableText?.toString()?.let { it.contains(".com") && !it.contains(" ") } == true) {
                        // "www." is added only to a bare domain, not to a subdomain such as mail.example.com.
                        val url = "https://" + addressField?.editableText?.toString()
                                ?.let { if (it.substringBefore('/').count { c -> c == '.' } == 1) "www.$it" else it }
                        browser?.getController()?.loadUrl(url)
                    } else {
                        // Everything else becomes a search query. URLEncoder encodes "cats and
                        // dogs" as "cats+and+dogs".
                        val url = "https://www.google.com/search?q=" +
                                addressField?.editableText?.toString()?.let { URLEncoder.encode(it, "UTF-8") }
                        browser?.getController()?.loadUrl(url)
                    }
                }
                // Runs whether or not a URL was loaded.
                dismiss()
                handled = true
            }
            // Returning true consumes the Go action.
            return@OnEditorActionListener handled
        })

        goButton = rootView.findViewById(R.id.goto_button)
        goButton?.setOnClickListener {

            // Uses the same resolution order as the editor listener above: network URL, then
            // "www", then ".com", then search.
            if (addressField?.editableText?.toString() != null) {
                if (URLUtil.isNetworkUrl(addressField?.editableText?.toString())) {
                    browser?.getController()?.loadUrl(addressField!!.editableText.toString())
                } else if (addressField?.editableText?.toString()?.let { it.contains("www") && !it.contains(" ") } == true) {
                    val url = "https://" + addressField?.editableText?.toString()
                    browser?.getController()?.loadUrl(url)
                } else if (addressField?.editableText?.toString()?.let { it.contains(".com") && !it.contains(" ") } == true) {
                    // "www." is added only to a bare domain, not to a subdomain such as mail.example.com.
                    val url = "https://" + addressField?.editableText?.toString()
                            ?.let { if (it.substringBefore('/').count { c -> c == '.' } == 1) "www.$it" else it }
                    browser?.getController()?.loadUrl(url)
                } else {
                    val url = "https://www.google.com/search?q=" +
                            addressField?.editableText?.toString()?.let { URLEncoder.encode(it, "UTF-8") }
                    browser?.getController()?.loadUrl(url)
                }
            }
            dismiss()
        }

        return rootView
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the click listener and the host reference, so the destroyed view does not keep the
        // browser alive.
        goButton?.setOnClickListener(null)
        browser = null
    }
}
