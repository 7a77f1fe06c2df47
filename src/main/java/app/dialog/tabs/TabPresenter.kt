/*
 * Registers a TabAdapter as the controller's tabView, or clears it.
 */
package app.dialog.tabs

import app.browser.BrowserController

class TabPresenter(val controller: BrowserController) {

    fun attach(adapter: TabAdapter) {
        controller.tabView = adapter
    }

    fun detach() {
        controller.tabView = null
    }
}
