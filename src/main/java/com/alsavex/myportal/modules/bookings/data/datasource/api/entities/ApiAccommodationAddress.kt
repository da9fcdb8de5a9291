/*
 * Street name and zip code of an accommodation, read by Gson from the accommodation's "address"
 * object.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ApiAccommodationAddress(
    @SerializedName("streetName")
    @Expose
    val streetName: String? = null,


    @SerializedName("zipCode")
    @Expose
    val zipCode: String? = null

)
