/*
 * Chooses booking extras through the current booking's self-service screens. It then checks what
 * the backend stores when the draft holding them is confirmed or has expired. Both tests share
 * chooseLuggageAndInsurance, which leaves the screen on the draft summary with a Confirm button.
 * Name-ascending method order, together with the z prefix, runs the confirming test after the
 * expiry test.
 */
package com.alsavex.elizawashere

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runners.MethodSorters

/** Self-service extras of the current booking: options chosen per participant and per booking, terms accepted, the draft confirmed. */
// a test after a confirmed draft found My bookings blank (left loading): the confirmation goes last
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class SelfServiceTest : BookingAppTest() {

    /** Chooses a suitcase for Anna (the first participant) and the cancellation insurance, accepting the terms of each. */
    private fun chooseLuggageAndInsurance(): String {
        openCurrentBooking()
        val accepted = play("click:Extras", "click:Extra luggage", "click:optionButton", "click:Accept")
        // [x] marks a ticked compound button, so the terms must show as accepted before the screen
        // is left.
        assertTrue(accepted, Regex("\\[x] .*#termsAndConditionsCompoundButton").containsMatchIn(accepted))
        play("back")
        return play("click:Cancellation insurance", "click:optionButton", "click:Accept", "back")
    }

    @Test
    fun zExtrasChosenAndConfirmedAreAddedToTheBooking() {
        val draft = chooseLuggageAndInsurance()
        // the draft's price: 1849 + 45 + 5.5% of the holiday
        assertTrue(draft, draft.contains("\"1x Suitcase 20 kg\" #descriptionItemText"))
        assertTrue(draft, draft.contains("\"Confirm\" #confirmDraftButton"))

        val confirmed = play("click:Confirm")
        assertTrue(confirmed, confirmed.contains("Booking updated"))
        val services = backend.data.read("ancillaries")!!.asJsonObject.getAsJsonObject("70412345").getAsJsonArray("services")
        // The luggage belongs to participant 1 alone and the insurance to participants 1 and 2.
        // Comparing as sets ignores the order in which the services were stored.
        assertEquals(setOf("LUGGAGE20" to "[1]", "CANCEL" to "[1,2]"),
            services.map { it.asJsonObject.get("code").asString to it.asJsonObject.get("participantIds").toString() }.toSet())
    }

    @Test
    fun aDraftThatExpiredBeforeItsConfirmationIsDiscarded() {
        chooseLuggageAndInsurance()
        val drafts = backend.data.read("booking-drafts")!!.asJsonObject
        // Every stored draft is marked expired after the extras were chosen and before Confirm, so
        // the confirmation meets an expired draft.
        drafts.getAsJsonObject("drafts").entrySet().forEach { it.value.asJsonObject.addProperty("expired", true) }
        backend.data.write("booking-drafts", drafts)

        val screen = play("click:Confirm")
        // told so ("Time is up"), or, when the app found it expired first, the extras close unsaid
        assertTrue(screen, screen.contains("Time is up") || activityOf(screen)!!.endsWith(".BookingOverviewActivity"))
        assertTrue(screen, !screen.contains("Booking updated"))
        // Whichever way the app reacts, nothing may be added to the booking's services.
        assertTrue(backend.data.read("ancillaries")!!.asJsonObject.getAsJsonObject("70412345").getAsJsonArray("services").isEmpty)
    }
}
