/*
 * Serves article data for one publication at a time, built on a Retrofit-backed API manager, a
 * local store and a DataStrategy. getArticles hands all three to a GetArticlesDataProviderRequest,
 * together with a call hash and the current time, and leaves the choice of source to that request
 * under the given policy, RELAXED by default. markArticlesAsRead uses only the local store and
 * wraps its outcome in a Result.
 */
package com.alsavex.myportal.modules.articles.data

import android.content.Context
import com.alsavex.myportal.modules.articles.data.datasource.api.ArticlesApiManager
import com.alsavex.myportal.modules.articles.data.datasource.db.ArticlesDataManager
import com.alsavex.myportal.modules.articles.data.requests.GetArticlesDataProviderRequest
import com.alsavex.myportal.modules.data.datasource.db.entities.DBArticle
import com.welriria.core.classes.Result
import com.welriria.core.classes.toResult
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.data.DataProviderRequest
import com.welriria.core.data.datasource.DataProvider
import com.welriria.core.data.datasource.api.ApiConfig
import com.welriria.core.data.exception.UnavailableException
import com.welriria.core.data.exception.UnexpectedException
import com.welriria.core.data.strategy.DataStrategy
import com.welriria.core.data.strategy.DataStrategyHelper
import com.welriria.core.utils.Utils
import java.util.Calendar

class ArticlesDataProvider(context: Context) : DataProvider(context, UserCatalog(context)) {

    private val api = ArticlesApiManager(
        context,
        ApiConfig.getInstance(context, apiParams),
        apiParams,
        userCatalog
    )
    private val db = ArticlesDataManager(context)
    private val strategy = DataStrategy(context)

    suspend fun getArticles(
        publicationCode: String,
        requestPolicy: DataProviderRequest.Policy = DataProviderRequest.Policy.RELAXED
    ): Result<List<DBArticle>?> {

        // The hash joins the calling method's name with the publication code, so each publication
        // is keyed separately for the strategy.
        val hashCode = DataStrategyHelper.makeCallHashCode(Utils.getMethodName(), publicationCode)

        return GetArticlesDataProviderRequest(
            context = context,
            api = api,
            db = db,
            publicationCode = publicationCode,
            strategy = strategy,
            hashCallStrategy = hashCode
        ).execute(currentTimestamp = Calendar.getInstance().timeInMillis, policy = requestPolicy)
    }

    suspend fun markArticlesAsRead(publicationCode: String): Result<Boolean> {

        val error = UnavailableException()

        return try {
            db.markArticlesAsRead(publicationCode).toResult(error)

        } catch (e: Exception) {
            // Exceptions are returned unchanged; any other Throwable, such as an Error, is
            // replaced with a generic UnexpectedException.
            Result.Error(e)
        } catch (e: Throwable) {
            Result.Error(UnexpectedException())
        }
    }
}
