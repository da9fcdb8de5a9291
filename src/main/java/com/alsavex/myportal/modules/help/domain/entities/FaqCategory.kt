/*
 * A FAQ category node whose numberOfNestedCategories counts the categories naming it as parent.
 */
package com.alsavex.myportal.modules.help.domain.entities

data class FaqCategory(
    override val id: Long?,
    override val parentId: Long?,
    val position: Long?,
    val text: String?,
    val numberOfNestedCategories: Int?
) : Faq(id, parentId)
