/*
 * Outer response whose "data" object is parsed into BookingsApiResponseData, which carries both
 * the bookings and vouchers lists.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.api.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.welriria.core.data.datasource.api.responses.BasicApiResponse

data class BookingsAndVouchersApiResponse(
    @SerializedName("data") @Expose var data: BookingsApiResponseData? = null
) : BasicApiResponse()
