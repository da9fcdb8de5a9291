/*
 * Gson-mapped response of the payment initiation call: a success flag plus the provider's response
 * kept as an unparsed string.
 */
package com.welriria.payments.payments.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ApiInitiatePayment(
    @Expose @SerializedName("isSuccess") val isSuccess: Boolean,
    @Expose @SerializedName("adyenPaymentResponse") val adyenPaymentResponse: String
)
