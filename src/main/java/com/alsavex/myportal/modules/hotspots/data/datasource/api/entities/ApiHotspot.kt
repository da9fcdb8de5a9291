/*
 * Holds one hotspot as Gson decodes it from the API's JSON. Every field is nullable and defaults
 * to null, so a missing key leaves that field empty instead of failing.
 */
package com.alsavex.myportal.modules.hotspots.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The JSON key phoneNumber maps to the property phone; every other property has the same name as
 * its key.
 */
data class ApiHotspot(
    @SerializedName("cityId")
    @Expose
    val cityId: Long? = null,

    @SerializedName("cityName")
    @Expose
    val cityName: String? = null,

    @SerializedName("latitude")
    @Expose
    val latitude: Double? = null,

    @SerializedName("longitude")
    @Expose
    val longitude: Double? = null,

    @SerializedName("name")
    @Expose
    val name: String? = null,

    @SerializedName("type")
    @Expose
    val type: String? = null,

    @SerializedName("address")
    @Expose
    val address: String? = null,

    @SerializedName("phoneNumber")
    @Expose
    val phone: String? = null,

    @SerializedName("description")
    @Expose
    val description: String? = null,

    @SerializedName("website")
    @Expose
    val website: String? = null
)
