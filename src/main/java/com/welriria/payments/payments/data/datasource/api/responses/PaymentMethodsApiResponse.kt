/*
 * Gson model for the payment methods reply; its "data" object becomes
 * PaymentMethodsApiResponseData beside the BasicApiResponse fields.
 */
package com.welriria.payments.payments.data.datasource.api.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.welriria.core.data.datasource.api.responses.BasicApiResponse

data class PaymentMethodsApiResponse(
    @Expose
    @SerializedName("data")
    val data: PaymentMethodsApiResponseData,
) : BasicApiResponse()
