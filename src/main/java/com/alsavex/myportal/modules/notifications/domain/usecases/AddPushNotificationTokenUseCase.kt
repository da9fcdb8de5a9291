/*
 * Forwards the installation ID and push token fixed at construction to
 * NotificationsDataProvider.addPushNotificationToken and returns its Boolean Result as the use
 * case outcome.
 */
package com.alsavex.myportal.modules.notifications.domain.usecases

import com.alsavex.myportal.modules.notifications.data.NotificationsDataProvider
import com.welriria.core.classes.Result
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase

class AddPushNotificationTokenUseCase(
    private val notificationsDataProvider: NotificationsDataProvider,
    private val installationId: String,
    private val token: String,
    dispatchers: DispatcherProvider
) : UseCase<Boolean>(dispatchers) {

    override val name: String = AddPushNotificationTokenUseCase::class
        .java.simpleName

    override suspend fun process(): Result<Boolean> {
        // No blank or format checks happen here, so whatever the provider returns, success or
        // error, passes straight through to the caller.
        return notificationsDataProvider.addPushNotificationToken(installationId, token)
    }

}
