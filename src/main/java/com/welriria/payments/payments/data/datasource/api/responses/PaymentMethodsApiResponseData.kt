/*
 * Payload nested under "data" in the payment methods reply, pairing the JSON key "paymentProvider"
 * with one ApiPaymentProvider and "paymentMethods" with a list of ApiPaymentMethod entries.
 */
package com.welriria.payments.payments.data.datasource.api.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.welriria.payments.payments.data.datasource.api.entities.ApiPaymentMethod
import com.welriria.payments.payments.data.datasource.api.entities.ApiPaymentProvider

data class PaymentMethodsApiResponseData(
    @Expose
    @SerializedName("paymentProvider")
    val paymentProvider: ApiPaymentProvider,
    @Expose
    @SerializedName("paymentMethods")
    val paymentMethods: List<ApiPaymentMethod>,
)
