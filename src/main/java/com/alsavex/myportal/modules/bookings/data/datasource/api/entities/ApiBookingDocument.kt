/*
 * Carries one booking document entry read by Gson: name, url, type string and integer position,
 * each null when its key is absent.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ApiBookingDocument(
    @SerializedName("name")
    @Expose
    val name: String? = null,
    @SerializedName("url")
    @Expose
    val url: String? = null,
    @SerializedName("type")
    @Expose
    val type: String? = null,
    @SerializedName("position")
    @Expose
    val position: Int? = null
)
