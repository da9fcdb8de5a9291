/*
 * Holds one line of a booking's price breakdown as Gson reads it from the API: a description, a
 * quantity, and unit and total prices.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, and totalPrice is kept as sent rather than computed from quantity and
 * unitPrice.
 */
data class ApiBookingPriceDetail(
    @Expose
    @SerializedName("description")
    val description: String? = null,
    @Expose
    @SerializedName("quantity")
    val quantity: Int? = null,
    @Expose
    @SerializedName("unitPrice")
    val unitPrice: ApiPrice? = null,
    @Expose
    @SerializedName("totalPrice")
    val totalPrice: ApiPrice? = null,
)
