package com.alsavex.myportal.modules.selfservices.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Body of the call that sets an option on a draft: the option (its code) for the given
 * participants and dates; a swap also names the option it replaces in oldService.
 */
data class ApiSetAncillaryRequest(
    @Expose @SerializedName("date") val date: Date,
    @Expose @SerializedName("operationType") val operationType: ApiSetAncillaryRequestOperationType,
    @Expose @SerializedName("code") val optionId: String,
    @Expose @SerializedName("participantIds") val participantIds: List<Long>,
    @Expose @SerializedName("startDate") val startDate: Date?,
    @Expose @SerializedName("endDate") val endDate: Date?,
    @Expose @SerializedName("quantity") val quantity: Int,
    @Expose @SerializedName("oldService") val oldAncillary: ApiSetAncillaryRequestOldAncillary?
)
