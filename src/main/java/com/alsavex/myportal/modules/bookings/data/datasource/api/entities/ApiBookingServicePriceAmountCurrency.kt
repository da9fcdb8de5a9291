/*
 * Currency of a price amount, mapped from the JSON keys id, code and symbol; any absent key leaves
 * its property null.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ApiBookingServicePriceAmountCurrency(
        @SerializedName("id")
        @Expose
        var id: Long? = null,

        @SerializedName("code")
        @Expose
        var code: String? = null,

        @SerializedName("symbol")
        @Expose
        var symbol: String? = null
)
