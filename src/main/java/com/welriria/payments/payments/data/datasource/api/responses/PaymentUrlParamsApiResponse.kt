/*
 * Gson model for the payment URL parameters reply; the JSON key "data" is exposed in Kotlin as
 * paymentUrlParams, beside the BasicApiResponse fields.
 */
package com.welriria.payments.payments.data.datasource.api.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.welriria.core.data.datasource.api.responses.BasicApiResponse
import com.welriria.payments.payments.data.datasource.api.entities.ApiPaymentUrlParams

data class PaymentUrlParamsApiResponse(
    @Expose
    @SerializedName("data")
    val paymentUrlParams: ApiPaymentUrlParams,
) : BasicApiResponse()
