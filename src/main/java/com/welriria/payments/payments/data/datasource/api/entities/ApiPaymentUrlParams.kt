/*
 * Gson model of the payment redirect returned by the server: a required url, plus an optional
 * provider, an optional parameters string and Adyen data kept as a raw JsonObject.
 */
package com.welriria.payments.payments.data.datasource.api.entities

import com.google.gson.JsonObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ApiPaymentUrlParams(
        @Expose @SerializedName("paymentProvider") val paymentProvider: ApiPaymentProvider?,
        @Expose @SerializedName("url") val url: String,
        @Expose @SerializedName("parameters") val params: String?,
        @Expose @SerializedName("adyen") val adyen: JsonObject?
)
