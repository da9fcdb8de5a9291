/*
 * The value of a unit price: a Double amount plus its currency object, both null when the JSON
 * leaves them out.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ApiBookingServicePriceAmount(
        @SerializedName(value = "currency")
        @Expose
        var currency: ApiBookingServicePriceAmountCurrency? = null,

        @SerializedName(value = "amount")
        @Expose
        var amount: Double? = null
)
