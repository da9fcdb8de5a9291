/*
 * Holds the ids for the app's notifications and builds the alerts channel and the notifications
 * that use it. buildDefaultAlertsNotification first builds a PendingIntent through
 * buildPendingIntent, which starts from the navigator's splash intent and can attach a screen to
 * open. It then configures a NotificationBuilder, adding the channel only on Android O and later.
 */
package com.alsavex.myportal.common

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.alsavex.myportal.R
import com.alsavex.myportal.configurations.MyPortalConfig
import com.welriria.core.presentation.classes.ScreenToOpen
import com.welriria.core.utils.ScreenToOpenUtils
import com.welriria.uicommon.internal.notifications.NotificationBuilder
import com.welriria.uicommon.internal.notifications.NotificationChannel

object MyPortalNotification {
    const val BOOKING_SAFE_TRAVELING_1 = 1000
    const val BOOKING_SAFE_TRAVELING_2 = 1001
    const val BOOKING_WEATHER = 1002
    const val BOOKING_TRAVEL_SHEET = 1003
    const val BOOKING_UPSELL_AIRPORT = 1005
    const val BOOKING_DESTINATION_INFO = 1006
    const val BOOKING_ACCO_INFO = 1007
    const val BOOKING_ONLINE_CHECKIN = 1008
    const val RETURN_FLIGHT = 1009
    const val BOOKING_RETURN_HOME = 1010
    const val BOOKING_FUN_UPFRONT = 1011
    const val BOOKING_DESTINATION_ARRIVAL = 1013
    const val BOOKING_WELCOME_VIDEO = 1014

    /**
     * Android identifies channels by id, so every notification built here shares one channel, and
     * changing this string creates a separate channel on the device.
     */
    private const val ALERTS_CHANNEL_ID = "alerts_channel"

    fun buildAlertsChannel(context: Context): NotificationChannel {
        val name = context.getString(R.string.alerts_channel_name)
        val description = context.getString(R.string.alerts_channel_description)
        return NotificationChannel(ALERTS_CHANNEL_ID)
            .setName(name)
            .setDescription(description)
            .setImportance(NotificationChannel.ChannelImportance.DEFAULT)
    }

    fun buildDefaultAlertsNotification(
        context: Context,
        notificationId: Int,
        title: String,
        content: String,
        screenToOpen: ScreenToOpen?,
        analyticsNotificationId: String,
        publicationCode: String?
    ): NotificationBuilder {
        val pendingIntent =
            buildPendingIntent(context, notificationId, screenToOpen, analyticsNotificationId, publicationCode)
        // Notification channels exist only from Android O; on older versions channel stays null
        // and setChannel is skipped.
        val channel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            buildAlertsChannel(context)
        } else {
            null
        }

        return NotificationBuilder(context, notificationId)
            .setSmallIcon(R.drawable.drawable__notifications__logo)
            .setTitle(title)
            .setContent(content)
            .setAutoCancel(true)
            .setPendingIntent(pendingIntent)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setColor(ContextCompat.getColor(context, R.color.f_color__primary))
            .apply {
                channel?.let { setChannel(it) }
            }
    }

    private fun buildPendingIntent(
        context: Context,
        notificationId: Int,
        screenToOpen: ScreenToOpen?,
        analyticsNotificationId: String,
        publicationCode: String?
    ): PendingIntent {
        val config = MyPortalConfig(context)
        var notificationIntent = config.myPortalNavigator
            .provideSplashIntent(context, analyticsNotificationId, publicationCode)

        // Assigning flags replaces any flags the splash intent already had. NEW_TASK allows
        // starting from a non-activity context, and CLEAR_TASK clears the existing task first.
        notificationIntent = notificationIntent.apply {
            flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }

        // Falls back to the plain splash intent when screenToOpen is null or when putScreenToOpen
        // returns null.
        val intent = screenToOpen?.let {
            ScreenToOpenUtils.putScreenToOpen(notificationIntent, it)
        } ?: notificationIntent

        // The notification id is the request code, so each id gets its own PendingIntent, and
        // reusing an id with FLAG_UPDATE_CURRENT replaces the extras of the earlier one.
        return PendingIntent.getActivity(
            context,
            notificationId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }
}
