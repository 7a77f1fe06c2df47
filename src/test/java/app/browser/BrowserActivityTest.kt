/*
 * Robolectric tests drive BrowserActivity through its buttons and dialogs. They check the tab
 * list, the page area's child, the last loaded URL and which dialogs are shown by tag. JUnit
 * builds a new instance per test, so each test starts with a fresh activity.
 */
package app.browser

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import androidx.fragment.app.DialogFragment
import app.dialog.address.AddressBarDialog
import app.dialog.tabs.TabAdapter
import app.dialog.tabs.TabDialog
import app.model.TabInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import uc.browser.x.browser.turbo.browser.R

@RunWith(RobolectricTestRunner::class)
class BrowserActivityTest {
    /**
     * setup() runs create through resume, so the welcome tab already exists when the fields below
     * read from the controller.
     */
    private val activity = Robolectric.buildActivity(BrowserActivity::class.java).setup().get()
    private val controller = activity.browserController
    private val pageArea = activity.findViewById<ViewGroup>(R.id.page_area)
    private val welcome = activity.getString(R.string.new_tab_welcome)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Draining the main looper lets dialog shows and dismissals finish before the next assertion.
     */
    private fun click(view: View) = view.performClick().also { idle() }
    private fun open(id: Int, tag: String): DialogFragment {
        click(activity.findViewById(id))
        return activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment
    }
    private fun shown(tag: String) = activity.supportFragmentManager.findFragmentByTag(tag)
    /**
     * Null until the current WebView has loaded something.
     */
    private fun loaded() = shadowOf(controller.currentWebView).lastLoadedUrl
    /**
     * The tab's WebView must be the page area's first child.
     */
    private fun shows(tab: TabInfo) = assertSame(controller.tabs[tab], pageArea.getChildAt(0))

    @Test
    fun startsWithOneWelcomeTabInThePageArea() {
        val tab = controller.tabList.single()
        assertEquals(welcome, tab.title)
        shows(tab)
    }

    @Test
    fun goKeyLoadsTypedAddressAndCloses() {
        // Each pair is typed text and the URL it must load. The field opens prefilled with the
        // current page, or empty before any load.
        for ((text, url) in listOf("example.com" to "https://www.example.com",
                "https://example.com/a" to "https://example.com/a", "mail.example.com" to "https://mail.example.com")) {
            val dialog = open(R.id.address_bar, "address") as AddressBarDialog
            assertEquals(loaded() ?: "", dialog.addressField!!.text.toString())
            dialog.addressField!!.setText(text)
            dialog.addressField!!.onEditorAction(EditorInfo.IME_ACTION_GO)
            idle()
            assertEquals(url, loaded())
            // GO also dismisses the dialog.
            assertNull(shown("address"))
        }
    }

    @Test
    fun goButtonLoadsWwwAddressOrSearchesWords() {
        // Text with spaces becomes a search with + between the words, even when it contains www,
        // and an explicit scheme is kept.
        for ((text, url) in listOf("www.example.org" to "https://www.example.org",
                "two words" to "https://www.google.com/search?q=two+words",
                "http://www.example.org" to "http://www.example.org",
                "what is www" to "https://www.google.com/search?q=what+is+www")) {
            val dialog = open(R.id.address_bar, "address") as AddressBarDialog
            assertEquals(loaded() ?: "", dialog.addressField!!.text.toString())
            dialog.addressField!!.setText(text)
            click(dialog.goButton!!)
            assertEquals(url, loaded())
        }
    }

    @Test
    fun tabsButtonAddsListsAndSelectsTabs() {
        // The added tab comes after the welcome tab and is selected.
        click(open(R.id.tabs_button, "tabs").requireView().findViewById(R.id.add_tab_button))
        assertEquals(listOf(welcome, welcome), controller.tabList.map { it.title })
        shows(controller.tabList[1])
        val list = (open(R.id.tabs_button, "tabs") as TabDialog).tabRecyclerView
        assertEquals(2, list.childCount)
        // Tapping the first row selects that tab and dismisses the dialog.
        click(list.getChildAt(0))
        shows(controller.tabList[0])
        assertNull(shown("tabs"))
    }

    @Test
    fun closingTabSelectsTheOneBeforeOrOpensWelcome() {
        // The welcome tab plus three more gives a, b, c, d in order, with d selected.
        repeat(3) { controller.addTab(TabInfo.create("$it", "tab $it"), false) }
        val (a, b, c, d) = controller.tabList.toList()
        fun close(tab: TabInfo) {
            open(R.id.tabs_button, "tabs")
            // Relies on the opened dialog having set the shared listener.
            TabAdapter.tabListener!!.onCloseTab(tab)
            idle()
        }
        // Closing c selects b, the tab before it, even though d was selected.
        close(c)
        shows(b)
        controller.selectTab(d)
        // a has no tab before it, so b, now first, is selected.
        close(a)
        assertEquals(listOf(b, d), controller.tabList)
        shows(b)
        close(b)
        // Closing the last tab leaves one new welcome tab rather than an empty list.
        close(d)
        assertEquals(welcome, controller.tabList.single().title)
        shows(controller.tabList[0])
    }

    @Test
    fun noPicturesIsKeptAndBlocksImagesOfLoadedPages() {
        controller.loadUrl("https://a.example")
        assertFalse(controller.currentWebView!!.settings.blockNetworkImage)
        val menu = open(R.id.menu_button, "settings").requireView()
        click(menu.findViewById(R.id.no_picture_mode))
        // The checkbox state must still be set in a newly opened settings dialog.
        click(menu.findViewById(R.id.nav_fold))
        assertNull(shown("settings"))
        val again = open(R.id.menu_button, "settings").requireView()
        assertTrue(again.findViewById<CheckBox>(R.id.no_picture_mode).isChecked)
        controller.loadUrl("https://b.example")
        // The setting takes effect on the next load.
        assertTrue(controller.currentWebView!!.settings.blockNetworkImage)
    }

    @Test
    fun historyListsLoadedPagesAndLoadsThePick() {
        controller.loadUrl("https://one.example")
        controller.loadUrl("https://two.example")
        // History opens in load order and the settings dialog closes.
        click(open(R.id.menu_button, "settings").requireView().findViewById(R.id.history))
        assertNull(shown("settings"))
        val history = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(listOf("https://one.example", "https://two.example"), history.items.map { it.toString() })
        history.clickOnItem(0)
        assertEquals("https://one.example", loaded())
    }

    @Test
    fun exitFinishesTheActivity() {
        click(open(R.id.menu_button, "settings").requireView().findViewById(R.id.exit_app))
        assertTrue(activity.isFinishing)
    }
}
