/*
 * Translates a flat string-to-string configuration map into typed payment settings, looking up
 * fixed dotted keys on each property read. Boolean flags default to false when absent, text
 * settings return null when absent, and the default amount type is parsed into an enum with Gson.
 */
package com.welriria.payments.configurations

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.welriria.core.extensions.toEnumOrNull

class PaymentsConfigurationsAdapter(val configurations: Map<String, String>) {
    companion object {
        private const val PAYMENTS_AVAILABLE = "payments.available"
        private const val PAYMENTS_PARTIAL_ENABLED = "payments.partial.enabled"
        private const val PAYMENTS_AMOUNTS_DEFAULT = "payments.amounts.default"
        private const val PAYMENTS_FAQ_ENABLED = "payments.faq.enabled"
        private const val PAYMENTS_FAQ_KEYWORD = "payments.faq.keyword"
        private const val PAYMENTS_LINK = "payments.link"
        private const val PAYMENTS_ADYEN_NATIVE_ENABLED = "payments.adyenNative.android.enabled"
    }

    private val gson: Gson = Gson()

    /**
     * The SerializedName values are the strings accepted from the map, so "full" maps to FULL and
     * "partial" maps to PARTIAL.
     */
    enum class ConfigPaymentAmountType {
        @SerializedName("full")
        FULL,
        @SerializedName("partial")
        PARTIAL
    }

    /**
     * Kotlin's toBoolean yields true only for "true" in any letter case, so "TRUE" enables
     * payments while "yes" or "1" leaves them off.
     */
    val paymentsAvailable: Boolean
        get() = configurations[PAYMENTS_AVAILABLE]?.toBoolean() ?: false

    val paymentsPartialEnabled: Boolean
        get() = configurations[PAYMENTS_PARTIAL_ENABLED]?.toBoolean() ?: false

    val paymentsAmountsDefault: ConfigPaymentAmountType?
        get() = configurations[PAYMENTS_AMOUNTS_DEFAULT]?.toEnumOrNull(ConfigPaymentAmountType::class.java, gson)

    val paymentsFaqEnabled: Boolean
        get() = configurations[PAYMENTS_FAQ_ENABLED]?.toBoolean() ?: false

    val paymentsFaqKeyword: String?
        get() = configurations[PAYMENTS_FAQ_KEYWORD]

    val paymentsExternalLink: String?
        get() = configurations[PAYMENTS_LINK]

    val paymentsAdyenNativeEnabled: Boolean
        get() = configurations[PAYMENTS_ADYEN_NATIVE_ENABLED]?.toBoolean() ?: false
}
