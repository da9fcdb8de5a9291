/*
 * Mutable settings for whether the newsletter subscription reminder is on, plus an executions
 * count.
 */
package com.alsavex.myportal.modules.newsletters

interface NewslettersPreferences {

    var isNewslettersSubscriptionReminderEnabled: Boolean

    var newslettersExecutionsCount: Int

}
