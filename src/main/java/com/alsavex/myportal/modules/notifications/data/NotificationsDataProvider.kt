/*
 * Registers this device's push token with the backend and reads the two Firebase identifiers that
 * registration needs. Each suspend method wraps its work in try/catch, turns the outcome into a
 * Result, then runs one or two mapping passes, so a failure reaches the caller as a Result.Error
 * rather than as a thrown exception. The installation id and the messaging token come from
 * Firebase tasks awaited in the coroutine. addPushNotificationToken forwards both values to
 * NotificationsApiManager, so callers obtain them first.
 */
package com.alsavex.myportal.modules.notifications.data

import android.content.Context

import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging
import com.alsavex.myportal.modules.notifications.data.datasource.api.NotificationsApiManager
import com.welriria.core.classes.Result
import com.welriria.core.classes.toResult
import com.welriria.core.classes.toSuccessOrNotFoundResult
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.data.DataProviderExceptionFactory
import com.welriria.core.data.datasource.DataProvider
import com.welriria.core.data.datasource.api.ApiConfig
import com.welriria.core.data.exception.DataProviderException
import com.welriria.core.data.exception.UnavailableException
import com.welriria.core.data.exception.UnexpectedException

import kotlinx.coroutines.tasks.await

class NotificationsDataProvider(context: Context)
    : DataProvider(context, UserCatalog(context))
{
    /**
     * Built once per provider from the apiParams and userCatalog that DataProvider supplies.
     */
    private val api = NotificationsApiManager(
        context,
        ApiConfig.getInstance(context, apiParams),
        apiParams,
        userCatalog)

    /**
     * Success is decided twice: the HTTP call must return a response, and then
     * toSuccessOrNotFoundResult turns the response's own success flag into a success or not-found
     * Result.
     */
    suspend fun addPushNotificationToken(installationId: String, pushToken: String): Result<Boolean> =
        try
        {
            // The id is prefixed with the platform, so an installation id abc is sent as
            // Android-abc.
            api.addPushNotificationToken("Android-${installationId}", pushToken)
                .toResult(UnavailableException())
        }
        catch (e: Exception) { Result.Error(e) }
        catch (e: Throwable) { Result.Error(UnexpectedException()) }
            .run {
                when (this)
                {
                    is Result.Success -> data.successResponse.success.toSuccessOrNotFoundResult()
                    is Result.Error -> this
                }
            }
            .run {
                // This final pass is shared by all three methods: an error already of type
                // DataProviderException passes unchanged, and any other exception, including one
                // caught from the call itself, is rebuilt through DataProviderExceptionFactory.
                when (this)
                {
                    is Result.Success -> Result.Success(data)
                    is Result.Error -> {
                        when (exception)
                        {
                            is DataProviderException -> Result.Error(exception)
                            else -> Result.Error(DataProviderExceptionFactory.create(exception))
                        }
                    }
                }
            }

    suspend fun getInstallationId(): Result<String> =
        try
        {
            // Awaits the Firebase task inside the coroutine; if the task fails, the exception is
            // caught below.
            val id = FirebaseInstallations.getInstance().id.await()
            id.toResult(UnavailableException())
        }
        catch (e: Exception) { Result.Error(e) }
        catch (e: Throwable) { Result.Error(UnexpectedException()) }
            .run {
                when (this)
                {
                    is Result.Success -> Result.Success(data)
                    is Result.Error -> {
                        when (exception)
                        {
                            is DataProviderException -> Result.Error(exception)
                            else -> Result.Error(DataProviderExceptionFactory.create(exception))
                        }
                    }
                }
            }

    suspend fun getToken(): Result<String> =
        try
        {
            // Same flow as getInstallationId, but the value is the Firebase Cloud Messaging
            // registration token.
            val id = FirebaseMessaging.getInstance().token.await()
            id.toResult(UnavailableException())
        }
        catch (e: Exception) { Result.Error(e) }
        catch (e: Throwable) { Result.Error(UnexpectedException()) }
            .run {
                when (this)
                {
                    is Result.Success -> Result.Success(data)
                    is Result.Error -> {
                        when (exception)
                        {
                            is DataProviderException -> Result.Error(exception)
                            else -> Result.Error(DataProviderExceptionFactory.create(exception))
                        }
                    }
                }
            }
}
