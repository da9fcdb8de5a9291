/*
 * Gives typed read access to the feedback keys of a string-keyed configuration map.
 */
package com.alsavex.myportal.modules.feedback.configurations

class FeedbackConfigurationsAdapter(val configurations: Map<String, String>) {

    /**
     * Only text equal to "true", ignoring case, gives true; a missing key or a value such as "yes"
     * gives false.
     */
    val feedbackEnabled: Boolean
        get() = configurations[FEEDBACK_ENABLED]?.toBoolean() ?: false

    val feedbackAppEmail: String?
        get() = configurations[FEEDBACK_APP_EMAIL]

    val feedbackHolidaysEmail: String?
        get() = configurations[FEEDBACK_HOLIDAYS_EMAIL]

    companion object {

        private const val FEEDBACK_ENABLED: String = "feedback.enabled"
        private const val FEEDBACK_APP_EMAIL: String = "feedback.appEmail"
        private const val FEEDBACK_HOLIDAYS_EMAIL: String = "feedback.holidaysEmail"

    }

}
