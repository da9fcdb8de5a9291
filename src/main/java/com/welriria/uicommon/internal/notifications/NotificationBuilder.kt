/*
 * Collects the parts of one notification through chained setters and turns them into a
 * NotificationCompat notification in build. show looks up the NotificationManager, registers the
 * optional channel on Android O and later, then posts the result of build under the fixed id.
 * Setters only store values; nothing is checked until build, which requires a small icon.
 */
package com.welriria.uicommon.internal.notifications

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat

/**
 * Builds and posts one notification under notificationId; posting again with the same id replaces
 * the notification shown. The small icon must be set before build or show.
 */
class NotificationBuilder(
    private val context: Context,
    private val notificationId: Int
) {

    /**
     * 0 means unset, and build rejects it.
     */
    @DrawableRes
    private var smallIcon: Int = 0
    private var title: CharSequence? = null
    private var content: CharSequence? = null
    private var autoCancel: Boolean = false
    private var pendingIntent: PendingIntent? = null
    private var priority: Int = NotificationCompat.PRIORITY_DEFAULT
    /**
     * Null keeps the builder's default color; build applies only a color that was set.
     */
    @ColorInt
    private var color: Int? = null
    private var channel: NotificationChannel? = null

    fun setSmallIcon(@DrawableRes smallIcon: Int): NotificationBuilder = apply { this.smallIcon = smallIcon }

    fun setTitle(title: CharSequence?): NotificationBuilder = apply { this.title = title }

    fun setContent(content: CharSequence?): NotificationBuilder = apply { this.content = content }

    fun setAutoCancel(autoCancel: Boolean): NotificationBuilder = apply { this.autoCancel = autoCancel }

    fun setPendingIntent(pendingIntent: PendingIntent?): NotificationBuilder = apply { this.pendingIntent = pendingIntent }

    /**
     * One of the NotificationCompat.PRIORITY_* values; channels take over this role from Android O.
     */
    fun setPriority(priority: Int): NotificationBuilder = apply { this.priority = priority }

    fun setColor(@ColorInt color: Int): NotificationBuilder = apply { this.color = color }

    fun setChannel(channel: NotificationChannel): NotificationBuilder = apply { this.channel = channel }

    fun build(): Notification {
        // Example: calling build or show without setSmallIcon throws IllegalArgumentException
        // here, before any builder work.
        require(smallIcon != 0) { "A notification needs a small icon" }
        // Without a channel the notification goes to the system's default channel on Android O and
        // later; older versions ignore the id.
        val channelId = channel?.id ?: NotificationChannelCompat.DEFAULT_CHANNEL_ID
        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(smallIcon)
            .setContentTitle(title)
            .setContentText(content)
            // Long texts are shown in full when the notification is expanded.
            .setStyle(NotificationCompat.BigTextStyle().bigText(content))
            .setAutoCancel(autoCancel)
            .setPriority(priority)
            .setContentIntent(pendingIntent)
        // Assigned only when set, so an unset color writes nothing to the builder.
        color?.let { builder.color = it }
        return builder.build()
    }

    /**
     * Creates the channel first (Android O and later), then posts the notification.
     */
    fun show() {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel has to exist before notify on Android O and later, otherwise the system
            // does not show a notification posted to that channel id.
            channel?.createIn(notificationManager)
        }
        notificationManager.notify(notificationId, build())
    }
}
