/*
 * Checks how the current booking's timeline and price overview react to the payment state stored
 * in its booking details. Each test calls timelineAndPrice. It rewrites the amount already paid
 * and both due dates relative to departure, writes the data back and only then opens the booking,
 * so the app reads the edited values. Expected dates go through shown, which formats them as the
 * timeline prints them.
 */
package com.alsavex.elizawashere

import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertFalse
import org.junit.Test

/** What is due on the current booking and by when (its paymentInfo: down payment and full payment terms, amount already paid). */
class PriceOverviewTest : BookingAppTest() {

    /**
     * Keeps only the first ten characters of the stored departure, the yyyy-MM-dd part of the
     * date-time, so LocalDate.parse accepts it. The value is lazy, so the backend is read when a
     * test first needs it.
     */
    private val departure by lazy { LocalDate.parse(backend.data.read("booking-details")!!.asJsonObject.getAsJsonObject("70412345").get("departureDate").asString.take(10)) }
    /**
     * The down payment falls 10 days and the full payment 5 days before departure: a departure on
     * the 20th gives the 10th and the 15th.
     */
    private val downPaymentDue by lazy { departure.minusDays(10) }
    private val fullPaymentDue by lazy { departure.minusDays(5) }

    @Test
    fun whileTheDownPaymentIsUnpaidTheTimelineAsksForItByItsDueDateAndThePriceShowsNothingPaid() {
        val (timeline, price) = timelineAndPrice(alreadyPaid = 0.0)
        assertShows(timeline, "\"${shown(downPaymentDue)}\" #dateText\n  \"Down payment\" #titleText\n  \"Your down payment is due.\" #descriptionText\n  \"Pay now\"")
        assertFalse(timeline, timeline.contains("\"Payment\" #titleText"))
        // With nothing paid, the price overview shows €0.00 under the €1,849.00 total, and the pay
        // button is offered.
        assertShows(price, "\"Total\" #titleText\n  \"€1,849.00\" #priceText\n  \"Already paid\" #descriptionText\n  \"€0.00\" #priceText", "\"Pay now\" #payNowButton")
        // The bank transfer screen offers both the full total and the €370.00 part.
        assertShows(play("click:payNowButton", "click:Bank transfer"), "\"Full amount\" #amountTitleText\n  \"€1,849.00\" #amountText",
            "\"Partial amount\" #amountTitleText\n  \"€370.00\" #amountText")
    }

    @Test
    fun paidInFullTheTimelineShowsThePaymentDoneByTheTotalsDueDateAndThePriceIsStampedPaid() {
        val (timeline, price) = timelineAndPrice(alreadyPaid = 1849.0)
        assertShows(timeline, "\"${shown(fullPaymentDue)}\" #dateText\n  \"Payment\" #titleText\n  \"Your booking is paid in full.\" #descriptionText")
        assertFalse(timeline, timeline.contains("\"Down payment\"") || timeline.contains("\"Pay now\""))
        assertShows(price, "\"Paid\" #headerRightViewContainer", "\"Total\" #titleText\n  \"€1,849.00\" #priceText")
        // Once the booking is paid in full, the price overview drops the already-paid line and the
        // pay button.
        assertFalse(price, price.contains("\"Already paid\"") || price.contains("#payNowButton"))
    }

    /** With the booking's amount already paid and its two due dates set: its timeline, then its price overview from its booking info. */
    private fun timelineAndPrice(alreadyPaid: Double): Pair<String, String> {
        val details = backend.data.read("booking-details")!!
        val info = details.asJsonObject.getAsJsonObject("70412345").getAsJsonObject("paymentInfo")
        info.getAsJsonObject("amountAlreadyPaid").addProperty("amount", alreadyPaid)
        // Due dates are written as date-times at noon, built from each LocalDate's ISO text.
        info.getAsJsonObject("downPaymentTerm").addProperty("dueDate", "${downPaymentDue}T12:00:00")
        info.getAsJsonObject("fullPaymentTerm").addProperty("dueDate", "${fullPaymentDue}T12:00:00")
        backend.data.write("booking-details", details)
        openCurrentBooking()
        // The timeline is captured first. back then returns to the overview, from which booking
        // info and then the total open the price overview.
        return play("click:Open the timeline") to play("back", "click:Booking info", "click:€1,849.00")
    }

    /** A date as the timeline shows it (in the catalog's Dutch: "Dec. 19"). */
    private fun shown(day: LocalDate) = SimpleDateFormat("MMM d", Locale("nl", "NL"))
        .format(Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant())).replaceFirstChar { it.uppercase() }
}
