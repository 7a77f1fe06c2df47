/*
 * Hosts the browser screen. On creation it builds a BrowserController over the page area and opens
 * one welcome tab in the foreground. It then wires the address bar, tabs and menu buttons to
 * dialogs shown under fixed tags, and those dialogs reach the controller through IBrowser or a
 * TabPresenter.
 */
package app.browser

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.dialog.address.AddressBarDialog
import app.dialog.settings.SettingsDialog
import app.dialog.tabs.TabDialog
import app.dialog.tabs.TabPresenter
import app.model.TabInfo
import uc.browser.x.browser.turbo.browser.R

class BrowserActivity : FragmentActivity(), IBrowser {

    /**
     * Assigned in onCreate, so reading it before then throws.
     */
    lateinit var browserController: BrowserController

    override fun getController() = browserController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        browserController = BrowserController(this, findViewById(R.id.page_area))
        // The tab id is the current time in milliseconds as a string, and false selects the tab at
        // once so its WebView fills the page area.
        browserController.addTab(TabInfo.create("" + System.currentTimeMillis(), getString(R.string.new_tab_welcome)), false)

        findViewById<View>(R.id.address_bar).setOnClickListener {
            val dialog = AddressBarDialog()
            dialog.initialUrl = browserController.currentWebView?.url
            dialog.show(supportFragmentManager, "address")
        }
        findViewById<View>(R.id.tabs_button).setOnClickListener {
            val dialog = TabDialog()
            dialog.presenter = TabPresenter(browserController)
            dialog.show(supportFragmentManager, "tabs")
        }
        findViewById<View>(R.id.menu_button).setOnClickListener {
            SettingsDialog().show(supportFragmentManager, "settings")
        }
    }
}
