/*
 * Gson model of the hotspots reply: the JSON "data" array is read into the hotspots list, and the
 * class extends BasicApiResponse.
 */
package com.alsavex.myportal.modules.hotspots.data.datasource.api.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.alsavex.myportal.modules.hotspots.data.datasource.api.entities.ApiHotspot
import com.welriria.core.data.datasource.api.responses.BasicApiResponse

data class HotspotsApiResponse(
    @SerializedName("data")
    @Expose
    val hotspots: List<ApiHotspot>
): BasicApiResponse()
