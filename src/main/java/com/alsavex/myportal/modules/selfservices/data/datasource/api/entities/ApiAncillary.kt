/*
 * Describes one ancillary group read from the API's JSON, holding its code, service level and
 * options.
 */
package com.alsavex.myportal.modules.selfservices.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * If the JSON omits serviceLevel or options, those fields stay null.
 */
data class ApiAncillary(
    @Expose @SerializedName("code") val groupCode: String,
    @Expose @SerializedName("serviceLevel") val level: ApiAncillaryLevel? = null,

    @Expose @SerializedName("options") val options: List<ApiAncillaryOption>? = null,
)
