/*
 * Turns a RemoteMessage data map into a PushNotification, or into null when a required key is
 * missing. Type id, title and body are required, and the tracking label falls back to a default.
 * An action is recognised only for one exact id, and every remaining key passes through as an
 * extra.
 */
package com.alsavex.myportal.modules.notifications.domain.mappers

import com.google.firebase.messaging.RemoteMessage
import com.alsavex.myportal.modules.notifications.domain.entities.PushNotification
import com.welriria.core.classes.Mapper

class RemoteMessageToPushNotificationMapper : Mapper<RemoteMessage, PushNotification?>() {
    override fun map(value: RemoteMessage): PushNotification? {
        val typeId = value?.data?.get(TYPE_ID_KEY)
        val action = value?.data?.get(ACTION_KEY)
        val trackingLabel = value?.data?.get(TRACKING_LABEL_KEY)
        val title = value?.data?.get(TITLE_KEY)
        val body = value?.data?.get(BODY_KEY)

        // Example: data {typeid=promo, title=T, body=B, link=L} yields action null, trackingLabel
        // "NotificationUnknown" and extras {link=L}; without title, the result is null.
        return if (value != null && typeId != null && title != null && body != null) {
            PushNotification(
                typeId = typeId,
                action = mapAction(action),
                trackingLabel = trackingLabel ?: "NotificationUnknown",
                title = title,
                body = body,
                extras = mapExtras(value)
            )
        } else {
            null
        }
    }

    /**
     * Drops the five reserved keys, so extras carry only payload-specific values such as the link.
     */
    private fun mapExtras(remoteMessage: RemoteMessage): Map<String, String> {
        val excludeKeys = listOf(
            TYPE_ID_KEY,
            ACTION_KEY,
            TRACKING_LABEL_KEY,
            TITLE_KEY,
            BODY_KEY
        )

        return remoteMessage.data.filterKeys { it != null }.filterKeys {
            !excludeKeys.contains(it)
        }
    }

    private fun mapAction(actionReceived: String?): PushNotification.Action? {
        // The match is exact and case-sensitive; a null action or any other string maps to null.
        return if (actionReceived.equals(PushNotification.Action.OPEN_LINK.id)) {
            PushNotification.Action.OPEN_LINK
        } else null
    }

    companion object {
        private const val TYPE_ID_KEY = "typeid"
        private const val ACTION_KEY = "action"
        private const val TRACKING_LABEL_KEY = "trackinglabel"
        private const val TITLE_KEY = "title"
        private const val BODY_KEY = "body"
    }
}
