/*
 * Response for a single city: the JSON "data" object maps to city, which is a non-null val with no
 * default value.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.api.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.alsavex.myportal.modules.bookings.data.datasource.api.entities.ApiCity
import com.welriria.core.data.datasource.api.responses.BasicApiResponse

data class CityApiResponse(
    @SerializedName("data") @Expose val city: ApiCity
) : BasicApiResponse()
