/*
 * Turns a flat map of dotted string keys into typed health-and-safety settings. Boolean settings
 * are parsed with Kotlin's String.toBoolean, which gives true only for "true" in any letter case,
 * and they fall back to false when the key is missing. So values such as "yes" or "1" also read as
 * false. String settings return the raw value, or null when the key is absent.
 */
package com.alsavex.myportal.modules.healthandsafety.configurations

/**
 * Keeps no parsed values: every property reads configurations again each time it is accessed.
 */
class HealthAndSafetyConfigurationsAdapter(val configurations: Map<String, String>) {
    companion object {
        private const val ENABLED = "healthAndSafety.enabled"
        private const val DOCTOR_ENABLED = "healthAndSafety.doctor.enabled"
        private const val DOCTOR_PHONE = "healthAndSafety.doctor.phone"
        /**
         * Read by doctorCode. Unlike the name and image keys, this key string has no partnership
         * segment.
         */
        private const val DOCTOR_PARTNERSHIP_CODE = "healthAndSafety.doctor.code"
        private const val DOCTOR_PARTNERSHIP_NAME = "healthAndSafety.doctor.partnership.name"
        private const val DOCTOR_PARTNERSHIP_IMAGE = "healthAndSafety.doctor.partnership.image"
        private const val DOCTOR_DISCLAIMER_ENABLED = "healthAndSafety.doctor.disclaimer.enabled"
        private const val FAQ_KEYWORD = "healthAndSafety.faq.keyword"
        private const val FAQ_ENABLED = "healthAndSafety.faq.enabled"
    }

    val enabled: Boolean
        get() = configurations[ENABLED]?.toBoolean() ?: false

    val doctorEnabled: Boolean
        get() = configurations[DOCTOR_ENABLED]?.toBoolean() ?: false

    val doctorPhone: String?
        get() = configurations[DOCTOR_PHONE]

    val doctorCode: String?
        get() = configurations[DOCTOR_PARTNERSHIP_CODE]

    val doctorPartnershipName: String?
        get() = configurations[DOCTOR_PARTNERSHIP_NAME]

    val doctorPartnershipImage: String?
        get() = configurations[DOCTOR_PARTNERSHIP_IMAGE]

    val doctorDisclaimerEnabled: Boolean
        get() = configurations[DOCTOR_DISCLAIMER_ENABLED]?.toBoolean() ?: false

    val faqKeyword: String?
        get() = configurations[FAQ_KEYWORD]

    val faqEnabled: Boolean
        get() = configurations[FAQ_ENABLED]?.toBoolean() ?: false
}
