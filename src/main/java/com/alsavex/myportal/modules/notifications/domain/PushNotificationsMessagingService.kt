/*
 * Receives Firebase push messages and dispatches each one to the MessagingService handlers that
 * Kodein injects under a named tag.
 */
package com.alsavex.myportal.modules.notifications.domain

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

class PushNotificationsMessagingService : FirebaseMessagingService(), KodeinAware {

    override val kodein by kodein()

    /**
     * Resolved lazily from Kodein on first access, so the tagged list binding must exist before
     * the first message arrives.
     */
    private val messagingServices: List<MessagingService> by
    instance(tag = "DI_NOTIFICATIONS_MODULE_MESSAGING_SERVICES")

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        processMessageReceived(message)
    }

    // Services are tried in ascending priority order until one handles the message
    private fun processMessageReceived(message: RemoteMessage) {
        // Handlers with equal priorityLevel keep their list order because sortedBy is stable; if
        // no handler returns true, the message is dropped without any log.
        messagingServices.sortedBy { it.priorityLevel }.firstOrNull {
            it.onMessageReceived(application, message)
        }
    }
}
