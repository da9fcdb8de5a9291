/*
 * Pairs one price with the participant ids it covers; the price is required, but participantIds
 * may be missing.
 */
package com.alsavex.myportal.modules.selfservices.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ApiAncillaryOptionPrice(
    @Expose @SerializedName("price") val price: ApiPrice,
    @Expose @SerializedName("participantIds") val participantIds: List<Long>? = null
)
