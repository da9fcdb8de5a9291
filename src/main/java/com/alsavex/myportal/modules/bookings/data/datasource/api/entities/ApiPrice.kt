/*
 * Money amount with an optional currency, as sent by the bookings API.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A JSON object without amount gives 0.0, not null.
 */
data class ApiPrice(
        @Expose
        @SerializedName("amount")
        val amount: Double = 0.0,
        @Expose
        @SerializedName("currency")
        val currency: ApiCurrency? = null
)
