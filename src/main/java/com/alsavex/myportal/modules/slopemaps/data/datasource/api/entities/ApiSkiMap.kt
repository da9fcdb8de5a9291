/*
 * Gson model of a ski map entry. Both fields are nullable because the JSON may omit them.
 */
package com.alsavex.myportal.modules.slopemaps.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ApiSkiMap(
   @Expose @SerializedName("regionName") val regionName: String?,
   @Expose @SerializedName("mapUrl") val mapUrl: String?
)
