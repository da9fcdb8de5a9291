package com.alsavex.myportal.modules.selfservices.data.datasource.api.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.alsavex.myportal.modules.selfservices.data.datasource.api.entities.ApiBookingDraft
import com.welriria.core.data.datasource.api.responses.BasicApiResponse

/**
 * The booking draft is read from the "data" envelope.
 */
data class BookingDraftApiResponse(
    @SerializedName("data")
    @Expose
    val bookingDraft: ApiBookingDraft
) : BasicApiResponse()
