package com.alsavex.myportal.modules.bookings.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Currency of an ApiPrice; code and symbol may each be null.
 */
data class ApiCurrency(
        @Expose
        @SerializedName("code")
        val code: String? = null,
        @Expose
        @SerializedName("symbol")
        val symbol: String? = null
)
