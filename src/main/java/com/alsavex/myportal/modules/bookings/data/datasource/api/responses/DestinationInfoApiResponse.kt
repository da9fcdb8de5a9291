/*
 * Response whose "data" object is parsed into DestinationInfoApiResponseData; data is a non-null
 * val with no default.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.api.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.welriria.core.data.datasource.api.responses.BasicApiResponse

data class DestinationInfoApiResponse(
    @SerializedName("data") @Expose val data: DestinationInfoApiResponseData) : BasicApiResponse()
