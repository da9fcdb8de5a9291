/*
 * Response for a single region, built like CityApiResponse: the JSON "data" object maps to region,
 * a non-null val without a default.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.api.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.alsavex.myportal.modules.bookings.data.datasource.api.entities.ApiRegion
import com.welriria.core.data.datasource.api.responses.BasicApiResponse

data class RegionApiResponse(
    @SerializedName("data") @Expose val region: ApiRegion
) : BasicApiResponse()
