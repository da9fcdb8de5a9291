package com.alsavex.myportal.modules.bookings.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson maps JSON "id" to cityId, "expertTips" to expertTipList and "contacts" to travelGuides, as
 * for ApiRegion. Gson skips Kotlin defaults, so absent fields arrive as null.
 */
data class ApiCity(
        @SerializedName("id")
        @Expose
        val cityId: Long,
        @SerializedName("name")
        @Expose
        val name: String,
        @SerializedName("description")
        @Expose
        val description: String? = null,
        @SerializedName("images")
        @Expose
        val images: List<String>? = null,
        @SerializedName("expertTips")
        @Expose
        val expertTipList: List<ApiExpertTip>? = null,
        @SerializedName("contacts")
        @Expose
        val travelGuides: List<ApiTravelGuide>? = null
)
