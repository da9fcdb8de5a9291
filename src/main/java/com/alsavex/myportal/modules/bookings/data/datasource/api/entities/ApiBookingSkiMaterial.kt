package com.alsavex.myportal.modules.bookings.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * One piece of rented ski material of a booking, with the participant it is for. Every field may be
 * absent; parsing the dates depends on the date format set on the Gson instance.
 */
data class ApiBookingSkiMaterial(
        @Expose
        @SerializedName("id")
        val skiMaterialId: String? = null,
        @Expose
        @SerializedName("participantId")
        val participantId: Long? = null,
        @Expose
        @SerializedName("firstName")
        val firstName: String? = null,
        @Expose
        @SerializedName("lastName")
        val lastName: String? = null,
        @Expose
        @SerializedName("ageCategory")
        val ageCategory: String? = null,
        @Expose
        @SerializedName("barcode")
        val barcode: String? = null,
        @Expose
        @SerializedName("description")
        val description: String? = null,
        @Expose
        @SerializedName("startDate")
        val startDate: Date? = null,
        @Expose
        @SerializedName("endDate")
        val endDate: Date? = null
)
