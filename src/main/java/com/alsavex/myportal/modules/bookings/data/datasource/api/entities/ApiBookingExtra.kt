/*
 * Carries one booking extra from JSON, a url and a type string, each null when absent.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ApiBookingExtra(
    @SerializedName("url")
    @Expose
    val url: String? = null,
    @SerializedName("type")
    @Expose
    val type: String? = null
)
