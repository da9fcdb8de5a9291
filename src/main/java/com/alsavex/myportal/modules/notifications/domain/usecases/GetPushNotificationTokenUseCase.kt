/*
 * Reads the installation ID and push token through a NotificationsDataProvider built from the
 * context, and combines them into one Response. Both reads run one after the other on each process
 * call. A success needs both reads to succeed with non-blank values; any other outcome becomes an
 * error result.
 */
package com.alsavex.myportal.modules.notifications.domain.usecases

import android.content.Context

import com.alsavex.myportal.modules.notifications.data.NotificationsDataProvider
import com.welriria.core.classes.Result
import com.welriria.core.data.exception.UnexpectedException
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase

class GetPushNotificationTokenUseCase(
    private val context: Context,
    dispatchers: DispatcherProvider
) : UseCase<GetPushNotificationTokenUseCase.Response>(dispatchers) {

    data class Response(
        val installationId: String,
        val token: String
    )

    override val name: String = GetPushNotificationTokenUseCase::class
        .java.simpleName

    override suspend fun process(): Result<Response> {
        val dataProvider = NotificationsDataProvider(context = context)

        val installationIdResult = dataProvider.getInstallationId()
        val tokenResult = dataProvider.getToken()

        // A blank value counts as failure even when its read succeeded: a Success holding "  "
        // falls into the error branch.
        return if (installationIdResult is Result.Success && tokenResult is Result.Success &&
            installationIdResult.data.isNotBlank() && tokenResult.data.isNotBlank()){
            Result.Success(
                Response(
                    installationId = installationIdResult.data,
                    token = tokenResult.data
                )
            )
        } else {
            // The installation ID error is used when both reads fail. If both succeeded but one
            // value is blank, there is no exception to pass on, so UnexpectedException is used.
            val exception =
                when {
                    installationIdResult is Result.Error -> {
                        installationIdResult.exception
                    }
                    tokenResult is Result.Error -> {
                        tokenResult.exception
                    }
                    else -> UnexpectedException()
                }
            Result.Error(exception)
        }
    }
}
