/*
 * Maps each incoming push message's data payload to a PushNotification and hands it to
 * PushNotificationBuilder for display. Payloads the mapper rejects are logged together with their
 * raw data instead.
 */
package com.alsavex.myportal.modules.notifications.domain

import android.app.Application
import com.google.firebase.messaging.RemoteMessage
import com.alsavex.myportal.modules.notifications.domain.mappers.RemoteMessageToPushNotificationMapper
import com.alsavex.myportal.modules.notifications.presentation.PushNotificationBuilder
import com.welriria.core.log.SundioLog

class DefaultMessagingService(override val priorityLevel: Int) : MessagingService {
    override fun onMessageReceived(application: Application, message: RemoteMessage): Boolean =
        processMessage(application, message)

    private fun processMessage(application: Application, message: RemoteMessage): Boolean {
        RemoteMessageToPushNotificationMapper().map(message)?.let {
            PushNotificationBuilder(application).onPushNotificationReceived(it)
        } ?: run {
            SundioLog.e(
                "MyPortal",
                "$TAG :: processRemoteMessage :: message not supported ${message.data}",
                true
            )
        }
        // Returns true on both paths, so the dispatcher treats every message as handled and no
        // later-priority service ever receives it.
        return true
    }

    companion object {
        private const val TAG = "DefaultMessagingService"
    }
}
