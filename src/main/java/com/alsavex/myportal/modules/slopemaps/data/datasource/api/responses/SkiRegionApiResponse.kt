/*
 * Gson response wrapper whose JSON "data" field is read into a nullable ski region; the remaining
 * response fields come from BasicApiResponse.
 */
package com.alsavex.myportal.modules.slopemaps.data.datasource.api.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.alsavex.myportal.modules.slopemaps.data.datasource.api.entities.ApiSkiRegion
import com.welriria.core.data.datasource.api.responses.BasicApiResponse

class SkiRegionApiResponse constructor(

    @SerializedName("data")
    @Expose
    val skiRegion: ApiSkiRegion?

) : BasicApiResponse()
