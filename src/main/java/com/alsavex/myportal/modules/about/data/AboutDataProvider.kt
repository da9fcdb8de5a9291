/*
 * Loads library license entries through AboutApiManager and returns a Result whose error, when
 * present, is a DataProviderException. The manager call is wrapped so that anything it throws
 * becomes an error. A successful response is then reduced to its license list, and any error is
 * translated before it is returned.
 */
package com.alsavex.myportal.modules.about.data

import android.content.Context

import com.alsavex.myportal.modules.about.data.datasource.api.AboutApiManager
import com.alsavex.myportal.modules.about.data.datasource.api.entities.ApiLibraryLicense
import com.alsavex.myportal.modules.about.data.datasource.api.responses.LibrariesLicensesApiResponse
import com.welriria.core.classes.Result
import com.welriria.core.classes.toResult
import com.welriria.core.classes.toSuccessOrNotFoundResult
import com.welriria.core.data.DataProviderExceptionFactory
import com.welriria.core.data.exception.DataProviderException
import com.welriria.core.data.exception.UnavailableException
import com.welriria.core.data.exception.UnexpectedException

class AboutDataProvider(context: Context) {
    private val api = AboutApiManager(context)

    suspend fun getLibrariesLicenses(): Result<List<ApiLibraryLicense>> {
        // Passed to toResult as the fallback exception for that conversion.
        val defaultException: Exception = UnavailableException()
        val result = try {
            toResult(api.getLibrariesLicenses(), defaultException)
        } catch (e: Exception) {
            Result.Error(e)
        } catch (e: Throwable) {
            // Throwables that are not Exceptions, such as Errors, land here and are replaced by an
            // UnexpectedException, so the original is dropped.
            Result.Error(UnexpectedException())
        }
        val mapped = when (result) {
            is Result.Success -> {
                val response: LibrariesLicensesApiResponse = result.data
                // The response is reduced to its licenses list, and toSuccessOrNotFoundResult
                // chooses between success and not found from that list.
                toSuccessOrNotFoundResult(response.licenses)
            }
            is Result.Error -> result
        }
        // Any failure that is not already a data provider exception is converted into one
        return when (mapped) {
            is Result.Success -> mapped
            is Result.Error -> {
                val exception = mapped.exception
                if (exception !is DataProviderException) {
                    // Exceptions caught above that are not provider exceptions are translated by
                    // the factory, so callers only ever see DataProviderException subtypes.
                    Result.Error(DataProviderExceptionFactory.create(exception))
                } else {
                    Result.Error(exception)
                }
            }
        }
    }
}
