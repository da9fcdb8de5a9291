/*
 * Gson-mapped booking price summary, with the total price under totalPrice and the line items
 * under priceDetails.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Both properties stay null when their JSON key is absent.
 */
data class ApiBookingPriceOverview(
        @SerializedName("totalPrice")
        @Expose
        val bookingPrice: ApiPrice? = null,

        @SerializedName("priceDetails")
        @Expose
        val bookingPriceDetails: List<ApiBookingPriceDetail>? = null
)
