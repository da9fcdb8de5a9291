/*
 * Lists catalog link kinds, each paired with a string key; every key starts with myportal_.
 */
package com.alsavex.myportal.constants

enum class CatalogLinkType(val value: String) {
    WEBSITE("myportal_website"),
    PRIVACY("myportal_privacy"),
    FAQ("myportal_faq"),
    BAGGAGE_INFO("myportal_baggage_info"),
    TRANSAVIA_CHECK_IN("myportal_transavia_check_in"),
    ACCO_REVIEW("myportal_accommodation_review"),
    INSTAGRAM_CAMPAIGN("myportal_instagram_campaign")
}
