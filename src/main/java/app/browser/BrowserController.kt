/*
 * Owns the open tabs, giving each TabInfo its own WebView. tabList keeps their order, only the
 * selected WebView sits in the page area, and each load goes to that WebView and is appended to
 * history.
 */
package app.browser

import android.content.Context
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.preference.PreferenceManager
import app.model.TabInfo

class BrowserController(val context: Context, private val pageArea: ViewGroup) {
    val tabList = ArrayList<TabInfo>()
    /**
     * TabInfo has no equals override, so keys match by identity.
     */
    val tabs = HashMap<TabInfo, WebView>()
    // The tab list that a TabPresenter attached, null when none is.
    var tabView: Any? = null
    var currentWebView: WebView? = null
    // Every URL loaded since the app started, in order.
    val history = ArrayList<String>()

    fun indexOfTab(tab: TabInfo) = tabList.indexOf(tab)

    fun addTab(tab: TabInfo, background: Boolean) {
        tabs[tab] = WebView(context).apply { webViewClient = WebViewClient() }
        tabList.add(tab)
        if (!background) selectTab(tab)
    }

    fun selectTab(tab: TabInfo) {
        currentWebView = tabs[tab]
        pageArea.removeAllViews()
        pageArea.addView(currentWebView)
    }

    fun loadUrl(url: String) {
        // With no selected tab nothing loads and history is left unchanged.
        val webView = currentWebView ?: return
        // The preference is read on every load, so a change applies from the next loadUrl on and
        // not to the page already shown.
        webView.settings.blockNetworkImage =
            PreferenceManager.getDefaultSharedPreferences(context).getBoolean("no_pic_mode", false)
        history.add(url)
        webView.loadUrl(url)
    }
}
