/*
 * Payload nested under "data" in BookingsAndVouchersApiResponse: the "bookings" and "vouchers"
 * keys fill two nullable lists, which stay null when a key is missing.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.api.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.alsavex.myportal.modules.bookings.data.datasource.api.entities.ApiBooking
import com.alsavex.myportal.modules.vouchers.data.datasource.api.entities.ApiVoucher

data class BookingsApiResponseData(
        @SerializedName("bookings") @Expose var bookings: List<ApiBooking>? = null,
        @SerializedName("vouchers") @Expose var vouchers: List<ApiVoucher>? = null
)
