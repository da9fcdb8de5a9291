package com.alsavex.myportal.modules.articles.domain.entities

import java.util.Date

/**
 * An article of a publication's blog, as the articles list shows it. isRead is changed in place
 * when the user opens the article; null counts as unread.
 */
data class Article(
    val articleId: Long?,
    val title: String?,
    val content: String?,
    val imageUrl: String?,
    val url: String?,
    val date: Date?,
    var isRead: Boolean?
)
