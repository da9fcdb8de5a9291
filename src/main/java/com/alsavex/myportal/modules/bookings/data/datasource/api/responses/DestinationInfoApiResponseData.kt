/*
 * Destination details nested under "data" in DestinationInfoApiResponse: an optional welcome video
 * URL plus country, region and city entities.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.api.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.alsavex.myportal.modules.bookings.data.datasource.api.entities.ApiCity
import com.alsavex.myportal.modules.bookings.data.datasource.api.entities.ApiCountry
import com.alsavex.myportal.modules.bookings.data.datasource.api.entities.ApiRegion

/**
 * Every field defaults to null, so any key missing from the JSON leaves its property null.
 */
data class DestinationInfoApiResponseData(
    @SerializedName("welcomeVideoUrl") @Expose var welcomeVideoUrl: String? = null,
    @SerializedName("country") @Expose var country: ApiCountry? = null,
    @SerializedName("region") @Expose var region: ApiRegion? = null,
    @SerializedName("city") @Expose var city: ApiCity? = null
)
