/*
 * Holds a channel's id, name, description and importance, and converts them into the platform
 * channel in createIn, which NotificationBuilder.show calls. ChannelImportance maps each level to
 * its NotificationManager constant.
 */
package com.welriria.uicommon.internal.notifications

import android.app.NotificationManager
import android.os.Build
import androidx.annotation.RequiresApi

/**
 * Description of a notification channel, built with chained setters. The system channel is
 * created (or updated) only when a NotificationBuilder that uses it is shown, on Android O and
 * later; the id must stay stable, or the system sees a new channel.
 */
class NotificationChannel(val id: String) {

    /**
     * Falls back to the id, so a channel without setName shows its id as its name.
     */
    private var name: CharSequence = id
    private var description: String? = null
    private var importance: ChannelImportance = ChannelImportance.DEFAULT

    fun setName(name: CharSequence): NotificationChannel = apply { this.name = name }

    fun setDescription(description: String?): NotificationChannel = apply { this.description = description }

    fun setImportance(importance: ChannelImportance): NotificationChannel = apply { this.importance = importance }

    @RequiresApi(Build.VERSION_CODES.O)
    internal fun createIn(notificationManager: NotificationManager) {
        val channel = android.app.NotificationChannel(id, name, importance.value)
        channel.description = description
        // The platform accepts repeated calls with the same id and updates the existing channel
        // instead of adding a second one.
        notificationManager.createNotificationChannel(channel)
    }

    enum class ChannelImportance(val value: Int) {
        NONE(NotificationManager.IMPORTANCE_NONE),
        MIN(NotificationManager.IMPORTANCE_MIN),
        LOW(NotificationManager.IMPORTANCE_LOW),
        DEFAULT(NotificationManager.IMPORTANCE_DEFAULT),
        HIGH(NotificationManager.IMPORTANCE_HIGH)
    }
}
