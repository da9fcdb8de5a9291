package com.alsavex.myportal.modules.selfservices.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One option chosen on a draft: the group it belongs to, the option's code and, for a
 * per-participant option, the participants it is chosen for.
 */
data class ApiSelectedAncillaryOption(
    @Expose @SerializedName("groupCode") val groupCode: String,
    @Expose @SerializedName("code") val optionId: String,
    @Expose @SerializedName("participantIds") val participantIds: List<Long>? = null,
)
