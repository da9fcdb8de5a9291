/*
 * Holds one accommodation as Gson reads it from API JSON, with its location, facilities, ratings
 * and contacts nested as further Api entity objects. Each @SerializedName gives the JSON key, and
 * @Expose only takes effect when Gson is built to skip fields without it.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so callers must null-check; note that key "id"
 * fills accommodationId and key "contacts" fills travelGuides.
 */
data class ApiAccommodation(
    @SerializedName("id")
    @Expose
    val accommodationId : Long? = null,

    @SerializedName("name")
    @Expose
    val name: String? = null,

    @SerializedName("description")
    @Expose
    val description: String? = null,

    @SerializedName("images")
    @Expose
    val images: ArrayList<String>? = null,

    @SerializedName("country")
    @Expose
    val country: ApiCountry? = null,

    @SerializedName("region")
    @Expose
    val region: ApiRegion? = null,

    @SerializedName("city")
    @Expose
    val city: ApiCity? = null,

    @SerializedName("address")
    @Expose
    val address: ApiAccommodationAddress? = null,

    @SerializedName("geoLocation")
    @Expose
    val geoLocation: ApiGeolocation? = null,

    @SerializedName("facilities")
    @Expose
    val facilities: List<ApiFacility>? = null,

    @SerializedName("userRating")
    @Expose
    val userRating: ApiAccommodationUserRating? = null,

    @SerializedName("userRatingSummary")
    @Expose
    val userRatingSummary: ApiAccommodationUserRatingSummary? = null,

    @SerializedName("contacts")
    @Expose
    val travelGuides: List<ApiTravelGuide>? = null

)
