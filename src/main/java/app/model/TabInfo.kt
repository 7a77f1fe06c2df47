/*
 * Holds a tab's id and title, and compares by identity.
 */
package app.model

class TabInfo {
    var id: String? = null
    var title: String? = null

    companion object {
        fun create(id: String?, title: String?) = TabInfo().also { it.id = id; it.title = title }
    }
}
