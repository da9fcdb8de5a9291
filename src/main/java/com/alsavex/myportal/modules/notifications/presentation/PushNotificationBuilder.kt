/*
 * Turns an incoming PushNotification into a shown system notification and records an analytics
 * event for it. onPushNotificationReceived derives an id from the current time and passes it with
 * the message to a private Notification. Its show() picks an optional in-app screen, builds the
 * tap intent, configures a NotificationBuilder, shows it and then tracks it. A tap always launches
 * the splash screen from the navigator in MyPortalConfig, and link messages also attach a screen
 * descriptor. The same id serves as both the notification id and the PendingIntent request code.
 */
package com.alsavex.myportal.modules.notifications.presentation

import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.content.ContextCompat
import com.alsavex.myportal.R
import com.alsavex.myportal.configurations.MyPortalConfig
import com.alsavex.myportal.modules.notifications.domain.entities.PushNotification
import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.presentation.classes.ScreenToOpen
import com.welriria.core.utils.ScreenToOpenUtils
import com.welriria.uicommon.internal.notifications.NotificationBuilder
import com.welriria.uicommon.internal.notifications.NotificationChannel
import java.util.Calendar
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class PushNotificationBuilder(
    private val application: Application
) : CoroutineScope {

    companion object {
        /**
         * Id of the alerts channel that getChannel describes on Android 8.0 and later.
         */
        const val CHANNEL_ALERT_NOTIFICATIONS = "notifications_channel"
    }

    /**
     * Coroutines launched on this scope run on Dispatchers.IO, but onPushNotificationReceived
     * builds and shows the notification directly on the caller's thread.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO

    @Suppress("unused")
    private val coroutineContextMain: CoroutineContext
        get() = Dispatchers.Main

    private val applicationContext: Context
        get() = application.applicationContext

    fun onPushNotificationReceived(message: PushNotification) {
        val applicationContext = applicationContext
        // Epoch milliseconds; toInt keeps only the low 32 bits, so the id may be negative, and two
        // messages handled in the same millisecond get equal ids.
        val notificationId = Calendar.getInstance().timeInMillis
        Notification(applicationContext, notificationId.toInt(), message).show()
    }

    private class Notification(
        private val context: Context,
        private val notificationId: Int,
        private val message: PushNotification
    ) {
        fun show() {
            val isOpenLink = message.action == PushNotification.Action.OPEN_LINK

            val analyticsIdentifier: String = message.trackingLabel

            // Only an OPEN_LINK message with a non-blank link gets a screen; an OPEN_LINK with
            // link " " yields null, so the tap just opens the splash screen.
            val screenToOpen: ScreenToOpen? =
                if (isOpenLink && !message.link.isNullOrBlank()) {
                    ScreenToOpen("SCREEN_IN_APP_BROWSER").apply {
                        putExtra("linkUrl", message.link)
                    }
                } else {
                    null
                }

            val pendingIntent =
                buildPendingIntent(context, notificationId, analyticsIdentifier, screenToOpen)

            val notificationBuilder = NotificationBuilder(context, notificationId)
                .setSmallIcon(R.drawable.drawable__notifications__logo)
                .setTitle(message.title)
                .setContent(message.body)
                .setAutoCancel(true)
                .setColor(ContextCompat.getColor(context, R.color.f_color__primary))
                .setPendingIntent(pendingIntent)
                .setPriority(0)

            // Notification channels exist only from API 26, so older devices skip setting one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationBuilder.setChannel(getChannel(context))
            }

            notificationBuilder.show()

            // Tracking happens after show(); a message without a label is tracked as
            // "NotificationUnknown".
            SundioAnalytics.trackShowNotificationEvent(analyticsIdentifier)
        }

        private fun getChannel(context: Context): NotificationChannel {
            val alertsChannelName = context.getString(R.string.alerts_channel_name)
            val alertsChannelDescription = context.getString(R.string.alerts_channel_description)
            return NotificationChannel(CHANNEL_ALERT_NOTIFICATIONS)
                .setName(alertsChannelName)
                .setDescription(alertsChannelDescription)
                .setImportance(NotificationChannel.ChannelImportance.DEFAULT)
        }

        /**
         * Builds the tap action: the splash intent receives the tracking label, and when a screen
         * is given, ScreenToOpenUtils adds it onto that intent.
         */
        private fun buildPendingIntent(context: Context, notificationId: Int, analyticsIdentifier: String, screenToOpen: ScreenToOpen?): PendingIntent {
            val navigator = MyPortalConfig(context).myPortalNavigator
            val intent = navigator.provideSplashIntent(context, analyticsIdentifier, null)
            // Start the splash screen in a fresh task
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            // PendingIntents with different request codes stay separate, so FLAG_UPDATE_CURRENT
            // only refreshes the extras of one built with the same notification id.
            return PendingIntent.getActivity(
                context,
                notificationId,
                if (screenToOpen != null) ScreenToOpenUtils.putScreenToOpen(intent, screenToOpen) else intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
    }
}
