package io.branch.search

/**
 * Model for named items
 */
internal abstract class NamedItem(val name: String) : ApiEndpoint {

    /**
     * Path is the same as the name
     */
    override val path: String
        get() = name

    /**
     * Item is an icon
     */
    class IconItem : NamedItem("icon") {
        companion object {
            /**
             * Shared single instance whose path is always "icon".
             */
            val instance = IconItem()
        }
    }
}
