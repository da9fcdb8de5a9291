package com.alsavex.myportal.modules.bookings.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Payment information of a booking as received from the API.
 *
 * @property bookingFullPayment the amount due and due date for the full payment
 * @property bookingAmountDownPayment the amount due and due date for the down payment
 * @property bookingAmountAlreadyPaid the amount already paid
 */
data class ApiBookingPaymentInfo(
    @Expose
    @SerializedName("fullPaymentTerm")
    val bookingFullPayment: ApiPriceDueDate? = null,
    @Expose
    @SerializedName("downPaymentTerm")
    val bookingAmountDownPayment: ApiPriceDueDate? = null,
    @Expose
    @SerializedName("amountAlreadyPaid")
    val bookingAmountAlreadyPaid: ApiPrice? = null,
) {
}
