package com.alsavex.myportal.modules.articles.domain.mappers

import com.alsavex.myportal.modules.articles.domain.entities.Article
import com.alsavex.myportal.modules.data.datasource.db.entities.DBArticle
import com.welriria.core.classes.Mapper

/**
 * The article's publication date becomes its date; the publication code is not carried over.
 */
class DBArticleToArticleMapper : Mapper<DBArticle, Article>() {

    override fun map(value: DBArticle) = Article(
        articleId = value.articleId,
        title = value.title,
        content = value.content,
        imageUrl = value.imageUrl,
        url = value.url,
        date = value.publicationDate,
        isRead = value.isRead
    )
}
