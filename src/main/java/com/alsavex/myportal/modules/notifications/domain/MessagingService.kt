/*
 * A single handler in a priority-ordered chain; returning true marks the message as consumed.
 */
package com.alsavex.myportal.modules.notifications.domain

import android.app.Application
import com.google.firebase.messaging.RemoteMessage

interface MessagingService {
    val priorityLevel: Int
    fun onMessageReceived(application: Application, message: RemoteMessage): Boolean
}
