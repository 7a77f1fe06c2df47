/*
 * Shows a full-screen dialog at the bottom of the screen that lists the browser's tabs in a
 * horizontal RecyclerView. A TabPresenter must be assigned to presenter before the view is
 * created. The adapter gets that presenter, and the presenter is attached to the adapter. Close,
 * add and select events reach this dialog through the static TabAdapter.tabListener and are
 * forwarded to the host browser's controller, and each event ends by dismissing the dialog.
 * onDestroyView reverses the setup and clears the static listener, so a destroyed dialog stays
 * unreachable.
 */
package app.dialog.tabs

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.browser.IBrowser
import app.model.TabInfo
import uc.browser.x.browser.turbo.browser.R

class TabDialog: DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialog)

        val c = context
        if (c is IBrowser) browser = c
    }
    var adapter: TabAdapter? = null
    var presenter: TabPresenter? = null
    var browser: IBrowser? = null
    /**
     * Assigned in onCreateView and used again in onDestroyView.
     */
    lateinit var tabRecyclerView: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val attrs = dialog?.window?.attributes
        if (attrs != null) {
            attrs.windowAnimations = R.style.BottomDialogAnimation
            attrs.gravity = Gravity.BOTTOM
            dialog?.window?.attributes = attrs
        }
        val viewRoot = inflater.inflate(R.layout.layout_tab_dialog, container, false)

        val foldButton = viewRoot.findViewById<ImageView>(R.id.nav_fold)
        foldButton.setOnClickListener {
            dismiss()
        }

        val addButton = viewRoot.findViewById<ImageView>(R.id.add_tab_button)
        addButton.setOnClickListener(AddTabClickListener)

        tabRecyclerView = viewRoot.findViewById(R.id.tab_list_recyclerview)
        tabRecyclerView.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))
        val tabAdapter = TabAdapter(context)
        adapter = tabAdapter

        // The adapter needs the presenter before attach, so these two steps stay in this order.
        tabAdapter.presenter = presenter
        // presenter must be assigned before the view is created. The !! throws if it is null.
        presenter!!.attach(tabAdapter)

        if (adapter != null) {
        // The listener is a single static slot, so the most recently created dialog view receives
        // all tab events until onDestroyView clears it.
        TabAdapter.tabListener = object: TabAdapter.TabListener {
            override fun onCloseTab(tab: TabInfo) {
                    if (browser != null) {
                        val controller = browser?.getController()
                        if (controller != null) {
                            // Remove the tab, then select its neighbour or open a welcome tab when none is left
                            // The index is read before removal so that a neighbour can still be
                            // chosen afterwards.
                            val index = controller.indexOfTab(tab)
                            // The tab is removed from both controller collections. In tabList,
                            // only the first entry equal to it is removed.
                            controller.tabs.remove(tab)
                            for (i in 0 until controller.tabList.size) {
                                if (tab == controller.tabList[i]) {
                                    controller.tabList.removeAt(i)
                                    break
                                }
                            }
                            val tabView = controller.tabView
                            if (tabView != null) {
                                (tabView as TabAdapter).notifyDataSetChanged()
                            }
                            // When no tab remains and a tab view exists, a welcome tab with a
                            // millisecond timestamp id is added instead of selecting one.
                            if (controller.tabList.size <= 0 && controller.tabView != null) {
                                controller.addTab(TabInfo.create("" + System.currentTimeMillis(),
                                        controller.context.getString(R.string.new_tab_welcome)), false)
                            } else {
                                // With tabs [A,B,C], closing B at index 1 leaves [A,C] and selects
                                // A, while closing C at index 2 selects B. Closing A at index 0,
                                // or a tab whose index was negative, selects the new first tab.
                                val next = if (index <= 0) controller.tabList[0] else controller.tabList[index - 1]
                                controller.selectTab(next)
                            }
                        }
                    }
                dismiss()
            }

            override fun onAddTab() {
                // The new tab gets the welcome title and a millisecond timestamp id. The title is
                // null if the fragment has no context.
                val tab = TabInfo()
                val title = context?.resources?.getString(R.string.new_tab_welcome)
                tab.title = title
                tab.id = "" + System.currentTimeMillis()

                if (browser != null) {
                    val c = browser?.getController()
                    if (c != null) {
                        c.addTab(tab, false)
                    }
                }
                dismiss()
            }

            override fun onSelectTab(tab: TabInfo) {
                if (browser != null) {
                    val c = browser?.getController()
                    if (c != null) {
                        c.selectTab(tab)
                    }
                }
                dismiss()
            }
        }
        }

        tabRecyclerView.setAdapter(adapter)

        return viewRoot
    }

    override fun onResume() {
        super.onResume()
        // Rebinds the list every time the dialog becomes visible, so it shows tab changes made
        // while hidden.
        adapter?.notifyDataSetChanged()
        // Consumes the back key and dismisses. Other keys return false and pass through.
        dialog!!.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss()
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the adapter and layout manager lets the RecyclerView release them.
        tabRecyclerView.setAdapter(null)
        tabRecyclerView.setLayoutManager(null)
        // The static listener, presenter link and adapter context are cleared only while an
        // adapter exists. After that, every field is reset to null.
        if (adapter != null) TabAdapter.tabListener = null
        if (adapter != null) {
            adapter?.presenter?.detach()
            adapter?.presenter = null
            adapter?.context = null
        }
        adapter = null
        browser = null
        presenter = null
    }
}
