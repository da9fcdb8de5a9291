/*
 * Turns a flat string-to-string configuration map into typed Boolean help flags, with one getter
 * per key held in the companion object. Each getter looks up its key again on every read and
 * parses the value, so a missing key reads as disabled.
 */
package com.alsavex.myportal.modules.help.configurations

class HelpConfigurationsAdapter (val configurations: Map<String, String>) {

    val faqFaqEnabled: Boolean
        get() {
            val enabled = configurations[FAQ_FAQ_ENABLED_KEY]
            // Kotlin's toBoolean is true only for "true" in any letter case, so "TRUE" gives true,
            // while "yes", "1" or an empty string give false, the same as an absent key.
            return if (enabled != null) enabled.toBoolean() else false
        }

    val contactEnabled: Boolean
        get() {
            val enabled = configurations[CONTACT_ENABLED]
            return if (enabled != null) enabled.toBoolean() else false
        }

    val contactCustomerServiceEnabled: Boolean
        get() {
            val enabled = configurations[CONTACT_CUSTOMER_SERVICE_ENABLED]
            return if (enabled != null) enabled.toBoolean() else false
        }

    val contactContactCenterEnabled: Boolean
        get() {
            val enabled = configurations[CONTACT_CONTACT_CENTER_ENABLED]
            return if (enabled != null) enabled.toBoolean() else false
        }

    val contactTravelGuidesEnabled: Boolean
        get() {
            val enabled = configurations[CONTACT_TRAVEL_GUIDES_ENABLED]
            return if (enabled != null) enabled.toBoolean() else false
        }

    /**
     * The keys are private, so callers reach these settings only through the getters above.
     */
    companion object {
        private const val FAQ_FAQ_ENABLED_KEY = "help.faq.faq.enabled"
        private const val CONTACT_ENABLED = "help.contact.enabled"
        private const val CONTACT_CUSTOMER_SERVICE_ENABLED = "help.contact.customerService.enabled"
        private const val CONTACT_CONTACT_CENTER_ENABLED = "help.contact.contactCenter.enabled"
        private const val CONTACT_TRAVEL_GUIDES_ENABLED = "help.contact.travelGuides.enabled"
    }
}
