package com.alsavex.elizawashere

import org.junit.Assert.assertEquals
import org.junit.Test

/** Paying what is due on the current booking, from its timeline's payment step. */
class PaymentsTest : BookingAppTest() {

    @Test
    fun payNowOffersTheContactDomainsMethodsAndThePriceDetailsWithWhatIsPaid() {
        openCurrentBooking()
        val methods = play("click:Open the timeline", "click:Pay now")
        assertEquals("PaymentMethodsFragment", fragmentsOf(methods))
        assertShows(methods, "\"Credit card\" #paymentTitle", "\"iDEAL\" #paymentTitle", "\"Bank transfer\" #paymentTitle", "\"Voucher\" #paymentTitle")

        val price = play("click:Show price details")
        assertShows(price, "\"Holiday, 2 adults\"", "\"2 x €899.50\"", "\"Booking costs\"", "\"Total\" #titleText", "\"€1,849.00\" #priceText",
            "\"Already paid\"", "\"€370.00\" #priceText")
    }
}
