/*
 * A typed money amount, the element type of the amounts list in ApiPaymentMethod.
 */
package com.welriria.payments.payments.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ApiPaymentAmount(
    @Expose @SerializedName("type") val type: String,
    @Expose @SerializedName("moneyPrice") val paymentMoney: ApiPaymentMoney,
)
