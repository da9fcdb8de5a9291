/*
 * Ties an option code to the participant ids listed under participantIdsNotAssignable; that list
 * is null when the JSON omits it.
 */
package com.alsavex.myportal.modules.selfservices.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ApiAncillaryRule(
    @Expose @SerializedName("code") val optionId: String,
    @Expose @SerializedName("participantIdsNotAssignable") val participantIdsNotAssignable: List<Long>? = null,
)
