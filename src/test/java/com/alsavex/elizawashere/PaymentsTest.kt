/*
 * Walks the payment step of the current booking's timeline: the offered methods, the bank transfer
 * details, the price breakdown and a card payment. Screens come from play. When a test needs other
 * methods, the backend data is edited before the booking opens, and it is read afterwards to see
 * which payments were recorded. Card payment goes through payByCard, which the card test calls
 * twice on the same methods screen.
 */
package com.alsavex.elizawashere

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** Paying what is due on the current booking, from its timeline's payment step. */
class PaymentsTest : BookingAppTest() {

    @Test
    fun payNowOffersTheContactDomainsMethodsAndThePriceDetailsWithWhatIsPaid() {
        openCurrentBooking()
        val methods = play("click:Open the timeline", "click:Pay now")
        assertEquals("PaymentMethodsFragment", fragmentsOf(methods))
        assertShows(methods, "\"Credit card\" #paymentTitle", "\"iDEAL\" #paymentTitle", "\"Bank transfer\" #paymentTitle", "\"Voucher\" #paymentTitle")

        assertShows(play("click:Bank transfer"), "\"NL91ABNA0417164300\" #bankTransferBankAccountText", "\"Eliza Travel B.V.\" #bankTransferBeneficiaryText",
            "\"Booking 70412345\" #bankTransferConceptText")
        val price = play("click:Show price details")
        // A total of €1,849.00 with €370.00 already paid leaves the €1,479.00 that payByCard later
        // expects on the pay button.
        assertShows(price, "\"Holiday, 2 adults\"", "\"2 x €899.50\"", "\"Booking costs\"", "\"Total\" #titleText", "\"€1,849.00\" #priceText",
            "\"Already paid\"", "\"€370.00\" #priceText")
    }

    @Test
    fun aBankTransferIsKnownByItsTypeWhateverItsId() {
        // Only the bank transfer entry changes: its id and group code are replaced while
        // paymentMethodType stays banktransfer. The whole object is written back before the
        // booking opens.
        val methods = backend.data.read("payment-methods")!!.asJsonObject
        methods.getAsJsonObject("EZNL").getAsJsonArray("paymentMethods")
            .single { it.asJsonObject.get("paymentMethodType").asString == "banktransfer" }.asJsonObject.apply {
                addProperty("paymentMethodId", "BT-01")
                addProperty("groupCode", "banktransfer")
            }
        backend.data.write("payment-methods", methods)
        openCurrentBooking()
        assertShows(play("click:Open the timeline", "click:Pay now", "click:Bank transfer"), "\"NL91ABNA0417164300\" #bankTransferBankAccountText")
    }

    /** The billing stand-in refuses unless the test lets it succeed: both outcomes show, and only the authorised one is recorded. */
    @Test
    fun payingByCardShowsARefusalThenAReceivedPaymentThatTheTimelineShowsPaid() {
        openCurrentBooking()
        play("click:Open the timeline", "click:Pay now")
        val refused = payByCard()
        assertShows(refused, "\"Payment refused\" #titleText")
        // A refused payment must record nothing, so the key stays unset.
        assertNull(backend.data.read("payments-received"))

        backend.data.write("payments", mapOf("outcome" to "Authorised"))
        play("click:Got it")
        assertShows(payByCard(), "\"Payment received\" #titleText")
        // Writing the outcome before the second attempt lets it be authorised. The recorded amount
        // is the outstanding 1479.00, that is 1,849.00 minus 370.00, stored as a string.
        assertEquals("1479.00", backend.data.read("payments-received")!!.asJsonObject.getAsJsonArray("70412345")[0].asJsonObject.get("amount").asString)
        assertShows(play("click:Got it"), "\"Your booking is paid in full.\" #descriptionText")
    }

    private fun payByCard(): String {
        // The amount is checked first, so a wrong outstanding sum fails here rather than showing
        // up as a refused payment. The card fields are then typed and the pay button pressed.
        assertShows(play("click:Credit card"), "\"Pay €1,479.00\" #adyenPayButton")
        return play("type:editText_cardNumber=4111111111111111", "type:editText_expiryDate=03/30", "type:editText_securityCode=737",
            "type:editText_cardHolder=Anna de Vries", "click:adyenPayButton")
    }
}
