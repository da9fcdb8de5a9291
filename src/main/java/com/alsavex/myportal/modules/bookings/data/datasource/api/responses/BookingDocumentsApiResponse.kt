/*
 * Wraps the booking documents from "data"; documents is a nullable var, so it can be null when the
 * key is absent and can be reassigned after parsing.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.api.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.alsavex.myportal.modules.bookings.data.datasource.api.entities.ApiBookingDocument
import com.welriria.core.data.datasource.api.responses.BasicApiResponse

data class BookingDocumentsApiResponse(
        @SerializedName("data")
        @Expose
        var documents: List<ApiBookingDocument>? = null
) : BasicApiResponse()
