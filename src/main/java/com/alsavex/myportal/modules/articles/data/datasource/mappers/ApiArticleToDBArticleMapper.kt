/*
 * Converts an ApiArticle into a DBArticle field by field, with postUrl stored as url. The
 * publication code and read flag come from the constructor, so every article mapped by one
 * instance gets the same pair.
 */
package com.alsavex.myportal.modules.articles.data.datasource.mappers

import com.alsavex.myportal.modules.articles.data.datasource.api.entities.ApiArticle
import com.alsavex.myportal.modules.data.datasource.db.entities.DBArticle
import com.welriria.core.classes.Mapper

/**
 * ApiArticleToDBArticleMapper
 * <p>
 *     Class to convert api articles into database articles
 * </p>
 */
class ApiArticleToDBArticleMapper(private val publicationCode: String, private val read : Boolean) : Mapper<ApiArticle, DBArticle>() {

    /**
     * {@inheritDoc}
     */
    override fun map(apiArticle: ApiArticle): DBArticle {
        // Nullable values from the API, such as a missing title or date, pass through unchanged.
        return DBArticle(articleId = apiArticle.articleId, publicationCode = publicationCode,
                isRead = read, title = apiArticle.title, content = apiArticle.content, imageUrl = apiArticle.imageUrl,
                url = apiArticle.postUrl, publicationDate = apiArticle.publicationDate)
    }
}
