/*
 * Wraps DBArticleHelper in an instance that holds a Context, so callers pass only articles and a
 * publication code. Each method forwards its arguments, with that context, to the matching helper
 * function and returns the result unchanged.
 */
package com.alsavex.myportal.modules.articles.data.datasource.db

import android.content.Context
import com.alsavex.myportal.modules.data.datasource.db.entities.DBArticle
import com.alsavex.myportal.modules.data.datasource.db.helpers.DBArticleHelper

/**
 * ArticlesDataManager
 * <p>
 *     Class to retrieve articles data from the database
 * </p>
 */
class ArticlesDataManager (private val context: Context) {

    fun saveArticles(articleList : List<DBArticle>, publicationCode : String) {
        DBArticleHelper.updateArticles(context, articleList, publicationCode)
    }

    fun getArticles(publicationCode: String) : List<DBArticle> {
        return DBArticleHelper.getArticles(context, publicationCode)
    }

    /**
     * The Boolean comes straight from the helper, with no checks added here.
     */
    fun markArticlesAsRead(publicationCode: String) : Boolean {
        return DBArticleHelper.markArticlesAsRead(context, publicationCode)
    }

}
