/*
 * Decides whether feedback is available for a contact domain and opens a pre-filled feedback
 * e-mail for either the app or holidays. Both send paths run in the same order. They record an
 * analytics open action, take the first publication code with feedback enabled, read the recipient
 * address, then build body and subject for the mail helper. Nothing is kept between calls.
 */
package com.alsavex.myportal.modules.feedback

import android.content.Context
import com.alsavex.myportal.R
import com.alsavex.myportal.modules.feedback.configurations.FeedbackConfigurations
import com.alsavex.myportal.modules.feedback.presentation.decorators.FeedbackEmailDecorator
import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.log.SundioLog
import com.welriria.core.utils.IntentUtils

object FeedbackManager {

    /**
     * Null from the lookup maps to false, and a blank code also counts as disabled.
     */
    fun isFeedbackEnabled(context: Context, contactDomain: String): Boolean =
        getPublicationCodeWithFeedbackEnabled(context, contactDomain)?.isNotBlank() ?: false

    fun sendAppFeedbackEmail(context: Context, contactDomain: String, userEmail: String) {
        // Tracked before any lookup, so the open action is recorded even when no mail is opened.
        SundioAnalytics.trackOpenAction(identifier = "FeedbackApp", publicationCode = contactDomain)

        val feedbackConfigurations = FeedbackConfigurations(context)
        val publicationCode = getPublicationCodeWithFeedbackEnabled(context, contactDomain)
        // A missing publication code and a missing recipient address each log their own error and
        // open no mail.
        publicationCode?.let {
            val feedbackAppEmail = feedbackConfigurations.getFeedbackAppEmail(it)
            feedbackAppEmail?.let {
                composeEmail(context, contactDomain, userEmail, it)
            } ?: SundioLog.e("MyPortal", "feedbackConfigurations.getFeedbackAppEmail doesn't return any email for publicationCode: $publicationCode ")
        } ?: SundioLog.e("MyPortal", "sendAppFeedbackEmail method run but no feedbackConfigurations enabled for contact domain: $contactDomain ")
    }

    fun sendHolidaysFeedbackEmail(context: Context, contactDomain: String, userEmail: String) {
        SundioAnalytics.trackOpenAction(identifier = "FeedbackHolidays", publicationCode = contactDomain)

        val feedbackConfigurations = FeedbackConfigurations(context)
        val publicationCode = getPublicationCodeWithFeedbackEnabled(context, contactDomain)
        // Same flow as the app path, reading the holidays address instead.
        publicationCode?.let {
            val feedbackHolidaysEmail = feedbackConfigurations.getFeedbackHolidaysEmail(it)
            feedbackHolidaysEmail?.let {
                composeEmail(context, contactDomain, userEmail, it)
            } ?: SundioLog.e("MyPortal", "feedbackConfigurations.getFeedbackHolidaysEmail doesn't return any email for publicationCode: $publicationCode ")
        } ?: SundioLog.e("MyPortal", "sendHolidaysFeedbackEmail method run but no feedbackConfigurations enabled for contact domain: $contactDomain ")
    }

    /**
     * The recipient list holds only the configured address. The body is the device and app block
     * from FeedbackEmailDecorator, and the subject is a fixed string resource.
     */
    private fun composeEmail(context: Context, contactDomain: String, userEmail: String, emailAddress: String) {
        val body = FeedbackEmailDecorator(context).getFeedbackEmailContent(userEmail, contactDomain)
        val mailTo = listOf(emailAddress)
        val title = context.getString(R.string.feedback_email_subject)
        IntentUtils.openMail(context, mailTo, subject = title, text = body)
    }

    private fun getPublicationCodeWithFeedbackEnabled(context: Context, contactDomain: String): String? {
        val feedbackConfigurations = FeedbackConfigurations(context)
        // The feedback-enabled check is the filter. When several codes are enabled only the first
        // returned one is used, and an empty result gives null.
        return feedbackConfigurations
                .getPublicationCodesFiltered(contactDomain,
                        feedbackConfigurations::getFeedbackEnabled, { it })
                .firstOrNull()
    }

}
