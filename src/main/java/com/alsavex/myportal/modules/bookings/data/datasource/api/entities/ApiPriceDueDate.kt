/*
 * Pairs a price with the date it falls due, both optional.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Gson's Date handling parses dueDate, so its format follows the Gson setup.
 */
data class ApiPriceDueDate(
        @Expose
        @SerializedName("amount")
        val amount: ApiPrice? = null,
        @Expose
        @SerializedName("dueDate")
        val dueDate: Date? = null
)
