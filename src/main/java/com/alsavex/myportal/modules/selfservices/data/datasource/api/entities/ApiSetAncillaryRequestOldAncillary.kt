package com.alsavex.myportal.modules.selfservices.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * The option a swap replaces, for the given participants and dates.
 */
data class ApiSetAncillaryRequestOldAncillary(
    @Expose @SerializedName("code") val optionId: String,
    @Expose @SerializedName("participantIds") val participantIds: List<Long>,
    @Expose @SerializedName("startDate") val startDate: Date?,
    @Expose @SerializedName("endDate") val endDate: Date?
)
