/*
 * Supplies the article list for one publication code through a base request class that receives a
 * data strategy and a hash string. getApiData asks the API manager for that code, and saveApiData
 * turns the response's articles into database entities stored under the same code. getDBData reads
 * them back, and isEmpty treats a null list and a list of size zero alike as empty.
 */
package com.alsavex.myportal.modules.articles.data.requests

import android.content.Context
import com.alsavex.myportal.modules.articles.data.datasource.api.ArticlesApiManager
import com.alsavex.myportal.modules.articles.data.datasource.api.responses.ArticleApiResponse
import com.alsavex.myportal.modules.articles.data.datasource.db.ArticlesDataManager
import com.alsavex.myportal.modules.articles.data.datasource.mappers.ApiArticleToDBArticleMapper
import com.alsavex.myportal.modules.data.datasource.db.entities.DBArticle
import com.welriria.core.data.SuspendDataProviderRequest
import com.welriria.core.data.datasource.api.exception.ApiException
import com.welriria.core.data.strategy.DataStrategy

/**
 * GetArticlesDataProviderRequest
 * <p>
 *     Class to get articles from the API and the database
 * </p>
 */
class GetArticlesDataProviderRequest(context: Context, private val api: ArticlesApiManager,
                                     private val db: ArticlesDataManager, private val publicationCode: String,
                                     strategy: DataStrategy, hashCallStrategy: String)
    : SuspendDataProviderRequest<DataStrategy, List<DBArticle>?, ArticleApiResponse>(context, strategy, hashCallStrategy) {

    /**
     * {@inheritDoc}
     */
    @Throws(ApiException::class)
    override suspend fun getApiData(): ArticleApiResponse? {
        return api.getArticles(publicationCode)
    }

    /**
     * {@inheritDoc}
     */
    override suspend fun saveApiData(response: ArticleApiResponse) {
        // Passing false stores every article from this response as unread; a response with three
        // articles yields three DBArticles whose isRead is false.
        val dbArticleList = ApiArticleToDBArticleMapper (publicationCode, false)
                .map(response.articles)
        db.saveArticles(dbArticleList, publicationCode)
    }

    /**
     * {@inheritDoc}
     */
    override suspend fun getDBData() : List<DBArticle>? {
        return db.getArticles(publicationCode)
    }

    /**
     * {@inheritDoc}
     */
    override suspend fun isEmpty(dbResult: List<DBArticle>?) = (dbResult.isNullOrEmpty())
}
