/*
 * Turns the Adyen settings, held as a Gson JsonObject, into payment methods, client key, locale
 * and environment for the Adyen checkout. All four are resolved once, in declaration order, during
 * construction, so a missing or unusable field makes the constructor throw
 * IllegalArgumentException; a missing payment methods entry is reported first.
 */
package com.welriria.payments.payments.data.entities

import com.adyen.checkout.components.model.PaymentMethodsApiResponse
import com.adyen.checkout.core.api.Environment
import com.google.gson.JsonObject
import com.welriria.core.extensions.toLocaleOrNull
import org.json.JSONObject

data class DataAdyenPaymentParams(
    private val adyenParamsJson: JsonObject,
) {
    val paymentMethods = resolvePaymentMethods()
    val clientKey = resolveClientKey()
    val locale = resolveLocale()
    val environment = resolveEnvironment()

    private fun resolveClientKey() = adyenParamsJson.get("clientKey")?.asString
        ?: throw IllegalArgumentException("At this point the clientKey should not be null")

    /**
     * A value such as "en_US" becomes "en-US" before parsing, and both a missing key and a null
     * from toLocaleOrNull end in the exception.
     */
    private fun resolveLocale() = adyenParamsJson.get("locale")
        ?.asString
        ?.replace("_", "-")
        ?.toLocaleOrNull()
        ?: throw IllegalArgumentException("At this point the locale should not be null")

    private fun resolvePaymentMethods() = if (adyenParamsJson.has("paymentMethodsResponse")) {
        JSONObject(adyenParamsJson["paymentMethodsResponse"].toString())
            .let { json ->
                PaymentMethodsApiResponse.SERIALIZER.deserialize(json)
            }
            .paymentMethods
            ?.toList()
    } else {
        null
    } ?: throw IllegalArgumentException("At this point paymentMethods should not be null")

    private fun resolveEnvironment(): Environment {
        val adyenEnvironment = adyenParamsJson.get("environment")?.asString

        val environment = when {
            // Matching ignores case, so "TEST" or "Live" also work; a missing key gives null,
            // which matches neither.
            adyenEnvironment.equals("test", true) -> Environment.TEST
            adyenEnvironment.equals("live", true) -> Environment.LIVE
            else -> null
        }

        requireNotNull(environment) {
            "At this point adyenEnvironment should not be null. " +
                "Received environment value: $adyenEnvironment"
        }

        return environment
    }
}
