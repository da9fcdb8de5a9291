/*
 * Gson-mapped money value pairing a currency with a Double amount, read from keys "currency" and
 * "amount".
 */
package com.welriria.payments.payments.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ApiPaymentMoney(
        @Expose @SerializedName("currency") val currency: ApiPaymentCurrency,
        @Expose @SerializedName("amount") val amount: Double
)
