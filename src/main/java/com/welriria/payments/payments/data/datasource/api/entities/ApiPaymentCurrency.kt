/*
 * Currency from the API: numeric id, code and display symbol, each read from the JSON key of the
 * same name.
 */
package com.welriria.payments.payments.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ApiPaymentCurrency(
    @Expose @SerializedName("id") val id: Int,
    @Expose @SerializedName("code") val code: String,
    @Expose @SerializedName("symbol") val symbol: String
)
