/*
 * One priced entry for a service, mapped from the JSON keys id, text and unitPrice; each property
 * stays null if its key is absent.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The properties are var, so instances can be changed after parsing.
 */
data class ApiBookingServicePrice(
        @SerializedName(value = "id")
        @Expose
        var id: Long? = null,

        @SerializedName(value = "text")
        @Expose
        var text: String? = null,

        @SerializedName(value = "unitPrice")
        @Expose
        var unitPrice: ApiBookingServicePriceAmount? = null
)
