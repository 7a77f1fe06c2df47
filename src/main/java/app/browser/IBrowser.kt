/*
 * Lets dialogs reach the host's BrowserController without naming BrowserActivity.
 */
package app.browser

interface IBrowser {
    fun getController(): BrowserController?
}
