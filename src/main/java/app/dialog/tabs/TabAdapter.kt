/*
 * Feeds a RecyclerView with the controller's tabs, one row per tab with its title and a close
 * button. Row and close clicks go to the one TabListener in the companion object, so whoever sets
 * it receives events from every adapter instance.
 */
package app.dialog.tabs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.TabInfo
import uc.browser.x.browser.turbo.browser.R

class TabAdapter(var context: Context?) : RecyclerView.Adapter<TabAdapter.TabHolder>() {

    interface TabListener {
        fun onCloseTab(tab: TabInfo)
        fun onAddTab()
        fun onSelectTab(tab: TabInfo)
    }

    companion object {
        /**
         * Shared by all adapters, and null until some code assigns it, in which case clicks do
         * nothing.
         */
        var tabListener: TabListener? = null
    }

    var presenter: TabPresenter? = null

    class TabHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tab_title)
        val close: View = view.findViewById(R.id.tab_close)
    }

    /**
     * Read live on every call, and with no presenter the list is empty, so getItemCount returns 0.
     */
    private val tabList get() = presenter?.controller?.tabList ?: emptyList<TabInfo>()

    override fun getItemCount() = tabList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TabHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_tab, parent, false))

    override fun onBindViewHolder(holder: TabHolder, position: Int) {
        val tab = tabList[position]
        holder.title.text = tab.title
        // Captures the TabInfo rather than the position, so the listener always receives the tab
        // object itself.
        holder.itemView.setOnClickListener { tabListener?.onSelectTab(tab) }
        holder.close.setOnClickListener { tabListener?.onCloseTab(tab) }
    }
}
