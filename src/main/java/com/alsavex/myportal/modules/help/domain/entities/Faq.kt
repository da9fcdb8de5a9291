/*
 * Base for FAQ entries linked into a tree by parent id, where ids 0 and 1 both stand for the root.
 */
package com.alsavex.myportal.modules.help.domain.entities

open class Faq(open val id: Long?, open val parentId: Long?) {
    companion object {
        const val ROOT_ID: Long = 0
        const val ROOT_ID_ALTERNATIVE: Long = 1
        fun isRootId(id: Long?): Boolean {
            return id != null && (id == ROOT_ID || id == ROOT_ID_ALTERNATIVE)
        }
    }

    /**
     * A null parentId counts as having a parent, because isRootId rejects null.
     */
    fun hasParent(): Boolean = !isRootId(parentId)
}
