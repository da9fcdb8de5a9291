/*
 * Subscribes an email to newsletters for several publication codes and turns the outcome into a
 * Result<Boolean>. The blocking request goes through NewslettersApiManager, and toResult converts
 * the response. For a success, only the response's success flag is kept, mapped by
 * toSuccessOrNotFoundResult. Any error that is not already a DataProviderException is passed to
 * DataProviderExceptionFactory.
 */
package com.alsavex.myportal.modules.newsletters.data

import android.content.Context
import com.alsavex.myportal.modules.newsletters.data.datasource.api.NewslettersApiManager
import com.welriria.core.classes.Result
import com.welriria.core.classes.toResult
import com.welriria.core.classes.toSuccessOrNotFoundResult
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.data.DataProviderExceptionFactory
import com.welriria.core.data.datasource.DataProvider
import com.welriria.core.data.datasource.api.ApiConfig
import com.welriria.core.data.datasource.api.responses.SuccessApiResponse
import com.welriria.core.data.exception.DataProviderException
import com.welriria.core.data.exception.UnavailableException
import com.welriria.core.data.exception.UnexpectedException

class NewslettersDataProvider(context: Context) : DataProvider(context, UserCatalog(context)) {

    /**
     * Built once per provider from the ApiConfig that getInstance returns and the inherited
     * apiParams and userCatalog.
     */
    private val api: NewslettersApiManager =
        NewslettersApiManager(context, ApiConfig.getInstance(context, apiParams), apiParams, userCatalog)

    suspend fun subscribe(publicationCodes: List<String>, email: String): Result<Boolean> {
        val unavailableException: Exception = UnavailableException()
        // Any Exception, such as the declared ApiException, is kept as the error. Other Throwables
        // become UnexpectedException, so a failed call ends as Result.Error instead of
        // propagating.
        val result: Result<SuccessApiResponse> = try {
            api.subscribe(publicationCodes, email).toResult(unavailableException)
        } catch (e: Exception) {
            Result.Error(e)
        } catch (t: Throwable) {
            Result.Error(UnexpectedException())
        }
        // Error results pass through unchanged at this step and are only translated below.
        val mapped: Result<Boolean> = when (result) {
            is Result.Success -> result.data.successResponse.success.toSuccessOrNotFoundResult()
            is Result.Error -> Result.Error(result.exception)
        }
        // Errors that are not already data provider exceptions are translated by the factory
        return when (mapped) {
            is Result.Success -> mapped
            is Result.Error -> {
                val exception = mapped.exception
                if (exception !is DataProviderException) {
                    Result.Error(DataProviderExceptionFactory.create(exception))
                } else {
                    Result.Error(exception)
                }
            }
        }
    }
}
