/*
 * A FAQ question with its answer and keywords, placed under a parent through parentId.
 */
package com.alsavex.myportal.modules.help.domain.entities

data class FaqQuestion(
    override val id: Long?,
    override val parentId: Long?,
    val position: Long?,
    val question: String?,
    val answer: String?,
    val keywords: String?
) : Faq(id, parentId)
