/*
 * Domain model of a push payload. link is read from extras once, at construction, so it is null
 * whenever the link key is absent.
 */
package com.alsavex.myportal.modules.notifications.domain.entities

data class PushNotification(
    val typeId: String,
    val action: Action?,
    val trackingLabel: String,
    val title: String,
    val body: String,
    val extras: Map<String, String>
) {
    enum class Action(val id: String) {
        OPEN_LINK("open_link")
    }

    val link: String? = extras[EXTRA_LINK_KEY]

    fun containsLinkExtra() = extras.containsKey(EXTRA_LINK_KEY)

    companion object {
        const val EXTRA_LINK_KEY = "link"
    }
}
