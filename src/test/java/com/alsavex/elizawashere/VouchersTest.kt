/*
 * Covers the account's voucher detail and redeeming a voucher by its code from a booking's payment
 * step. writeVoucher adds a voucher carrying code to the backend before the app opens; it clones
 * the first sample voucher and, if asked, drops the sample. openVoucherPayment then logs in and
 * reaches the voucher payment screen, and checkCode fills the custom voucher form and validates a
 * code. Outcomes are checked both on the screen text and in the backend's vouchers and booking
 * details.
 */
package com.alsavex.elizawashere

import android.content.ClipboardManager
import android.content.Context
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Vouchers: the account's own, their detail, and one redeemed by its code on a booking's payment. */
@Config(qualifiers = "w411dp-h1600dp") // a tall screen: the vouchers and the booking on the bookings list
class VouchersTest : ElizaAppTest() {

    private val code = "3f2a9c1e-5b7d-4e8a-9c0f-1a2b3c4d5e6f" // a code as the backend issues them (a UUID)

    @Test
    fun theAccountsVoucherShowsItsDetailWithItsCodeToCopy() {
        logIn()
        val detail = play("click:voucherTitle")
        assertEquals("BookingVoucherFragment", fragmentsOf(detail))
        assertTrue(detail, detail.contains("\"€150\" #voucherAmount") && detail.contains("\"EZ4K7P2M\" #voucherCode"))

        // Tapping the code shows a toast and puts the code on the system clipboard, which is read
        // back through ClipboardManager.
        assertTrue(play("click:voucherCode").contains("! Toast: "))
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("EZ4K7P2M", clipboard.primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun aVoucherRedeemedByItsCodePaysPartOfTheBooking() {
        writeVoucher(pending = 150.0)
        val available = openVoucherPayment()
        assertTrue(available, available.contains("\"Your vouchers\"") && available.contains("\"Holiday voucher\" #voucherTitle"))

        val redeem = checkCode(code)
        // Redeeming €150.00 of the €1,479.00 outstanding leaves €1,329.00 to pay.
        assertTrue(redeem, redeem.contains("\"$code\" #voucherCode") && redeem.contains("\"€1,329.00\" #amountPendingToPayText"))
        val done = play("click:redeemButton", "click:rightButton")
        assertTrue(done, done.contains("\"Voucher redeemed\""))

        val voucher = backend.data.read("vouchers")!!.asJsonArray.map { it.asJsonObject }.first { it.get("voucherCode").asString == code }
        // The voucher's pending amount drops to zero, and the booking's paid amount grows from
        // 370.00 to 520.00.
        assertEquals(0.0, voucher.getAsJsonObject("amountPending").get("amount").asDouble, 0.0)
        val paid = backend.data.read("booking-details")!!.asJsonObject.getAsJsonObject("70412345")
            .getAsJsonObject("paymentInfo").getAsJsonObject("amountAlreadyPaid").get("amount").asDouble
        assertEquals(370.0 + 150.0, paid, 0.0)
    }

    @Test
    fun anUnknownUsedOrMalformedCodeIsRefusedAndAnEmptyOneNeverLeavesThePhone() {
        writeVoucher(pending = 0.0, besideSample = false) // Anna's only voucher, used up
        val none = openVoucherPayment()
        assertTrue(none, none.contains("\"You have no vouchers to use yet. Have a voucher code? Enter it below.\""))
        assertTrue(checkCode("00000000-0000-0000-0000-000000000000").contains("\"Voucher not found\""))
        play("click:leftButton")
        // The first check already filled in the email and birth date, so this one only types the
        // code. That voucher has nothing pending, hence the used-up message.
        assertTrue(checkCode(code, pickDate = false).contains("\"Voucher used up\""))
        play("click:leftButton")

        // Counting backend requests before the malformed and blank codes shows that neither is
        // sent: the count must stay the same.
        val requests = backend.requestCount
        // A code containing a space is refused on the phone with a format message.
        val malformed = play("type:voucherCodeEdit=EZ 4K7", "click:validateButton")
        assertTrue(malformed, malformed.contains("Enter the voucher code exactly as it appears on your voucher."))
        play("type:voucherCodeEdit=   ", "click:validateButton")
        assertEquals(requests, backend.requestCount)
    }

    /** A voucher of Anna's with [code], born today (the date the picker offers), beside the sample's or instead of it. */
    private fun writeVoucher(pending: Double, besideSample: Boolean = true) {
        val vouchers = backend.data.read("vouchers")!!.asJsonArray
        // deepCopy leaves the sample untouched while the clone gets the new code, today's birth
        // date at midnight and the given pending amount. The clone is appended, so the sample
        // stays at index 0 until it is removed.
        vouchers.add(vouchers[0].deepCopy().asJsonObject.apply {
            addProperty("voucherCode", code)
            addProperty("birthDate", "${LocalDate.now()}T00:00:00")
            getAsJsonObject("amountPending").addProperty("amount", pending)
        })
        if (!besideSample) vouchers.remove(0)
        backend.data.write("vouchers", vouchers)
    }

    private fun openVoucherPayment(): String {
        logIn()
        return play("click:Hotel Cala Blava", "click:Open the timeline", "click:Pay now", "click:Voucher")
    }

    private fun checkCode(voucherCode: String, pickDate: Boolean = true): String {
        // The date picker's button1 confirms the date it offers, today, which matches the birth
        // date writeVoucher stored.
        if (pickDate) play("click:customVoucherCard", "type:emailEdit=anna@example.nl", "click:birthDateEdit", "click:button1")
        return play("type:voucherCodeEdit=$voucherCode", "click:validateButton")
    }
}
