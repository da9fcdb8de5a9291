/*
 * Unwraps a JSON list wrapper: the entries come from $values and the tag from $type, and absent
 * keys keep the empty defaults.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The backslash escapes Kotlin's template sign, so the keys stay literal.
 */
data class ApiBookingServicePriceList(
        @SerializedName(value = "\$type")
        @Expose
        var type: String = "",

        @SerializedName(value = "\$values")
        @Expose
        var values: List<ApiBookingServicePrice> = listOf()
)
