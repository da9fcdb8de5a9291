/*
 * Gson model for the payment initiation reply, reading the JSON key "data" into an
 * ApiInitiatePayment on top of the BasicApiResponse fields.
 */
package com.welriria.payments.payments.data.datasource.api.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.welriria.core.data.datasource.api.responses.BasicApiResponse
import com.welriria.payments.payments.data.datasource.api.entities.ApiInitiatePayment

data class InitiatePaymentApiResponse(
    @Expose
    @SerializedName("data")
    val data: ApiInitiatePayment,
) : BasicApiResponse()
