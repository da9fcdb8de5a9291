/*
 * Tests the help screens: a booking's questions chosen by where its trip stands, the FAQ from its
 * root categories down to an answer, an empty FAQ, a failed FAQ load and its retry, the contact
 * actions, and the doctor's line on holiday. Some tests first add a subcategory and a root
 * question to the backend's FAQ data through faqWithEveryLevel. Every test reaches help through
 * the menu as a logged-in user. Actions that leave the app show in the dump as the intent's
 * action, data and extras.
 */
package com.alsavex.elizawashere

import com.google.gson.JsonParser
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Help: a booking's questions, the FAQ by category, contact, and health and safety. */
class HelpTest : ElizaAppTest() {


    @Test
    fun theHelpOfABookingShowsTheQuestionsOfItsTimeBeforeDeparture() {
        // The help of the current booking, opened from Help in the menu.
        val help = openBookingHelp()
        assertEquals("BookingDetailHelpFragment", fragmentsOf(help))
        assertTrue(help, help.contains("\"Frequently asked questions about Hotel Cala Blava\""))
        // before departure: the questions of the keyword "before" only
        assertTrue(help, help.contains("\"When do I get my travel documents?\"") && !help.contains("emergency"))
        // Clicking a question shows its answer.
        val answer = play("click:When do I get my travel documents?")
        assertTrue(answer, answer.contains("\"Your travel documents are in the app two weeks before departure.\""))
        // More questions: the FAQ's categories (none of its questions is at the root), then a category's own questions
        val faq = play("back", "click:moreQuestionsButtonText")
        // The category is clicked only when the root lists it, since && stops at the first false.
        assertTrue(faq, faq.contains("\"PAYMENTS AND VOUCHERS\"") && play("click:Payments and vouchers").contains("\"How do I use a voucher?\""))
    }

    @Test
    fun theFaqLeadsFromCategoriesToQuestionsAndTheirAnswer() {
        faqWithEveryLevel()
        openBookingHelp()
        val root = play("click:moreQuestionsButtonText")
        // The root lists the categories in capitals, beside the root question that
        // faqWithEveryLevel added.
        assertTrue(root, listOf("BEFORE YOU LEAVE", "PAYMENTS AND VOUCHERS", "ON HOLIDAY", "How do I reach you?").all { root.contains("\"$it\"") })

        val category = play("click:Payments and vouchers")
        // A category shows its subcategory and its own questions, and none of the other root
        // categories.
        assertTrue(category, category.contains("\"GIFT VOUCHERS\"") && category.contains("\"How do I use a voucher?\"") && !category.contains("BEFORE YOU LEAVE"))
        val answer = play("click:How do I use a voucher?")
        assertTrue(answer, answer.contains("\"Choose Voucher as the payment method and enter its code with your email and date of birth.\""))
    }

    @Test
    fun anEmptyFaqLeavesTheBookingsHelpWithContactOnly() {
        // An FAQ with no categories and no questions for the country.
        backend.data.write("faq", JsonParser.parseString("""{"NL": {"categories": [], "questions": []}}"""))
        val help = openBookingHelp()
        assertTrue(help, !help.contains("When do I get my travel documents?") && help.contains("\"Contact us\""))
    }

    @Test
    fun aFaqLoadWithoutNetworkAsksToTapAndRetries() {
        faqWithEveryLevel()
        openBookingHelp()
        // Marks the FAQ's backend path as unreachable, so the load fails as it would without a
        // network.
        backend.data.write("unreachable", listOf("mobilebackend/NL/faq"))
        val failed = play("click:moreQuestionsButtonText")
        // The error view shows in place of the FAQ.
        assertTrue(failed, failed.contains("#errorViewTitleText") && !failed.contains("How do I reach you?"))
        backend.data.write("unreachable", emptyList<String>())
        // With the path reachable again, tapping the error title loads the FAQ again and the error
        // view goes.
        val retried = play("click:errorViewTitleText")
        assertTrue(retried, retried.contains("\"How do I reach you?\"") && !retried.contains("#errorViewTitleText"))
    }

    @Test
    fun contactCallsWritesOnWhatsAppAndMailsTheConfiguredNumberAndAddress() {
        logIn()
        play("click:mdsNavigationBar", "click:Help", "click:Contact us")
        val call = play("click:phoneButton")
        // The configured number is URL-encoded in the dial URI: the plus as %2B, the spaces as
        // %20.
        assertTrue(call, call.contains("! Leaves the app: android.intent.action.DIAL tel:%2B44%2020%207946%200123"))
        val whatsapp = play("click:whatsappButton")
        // WhatsApp gets the number as digits only, with no plus or spaces.
        assertTrue(whatsapp, whatsapp.contains("! Leaves the app: android.intent.action.VIEW https://api.whatsapp.com/send?phone=447700900123"))
        val mail = play("click:emailButton")
        // The mail intent has an empty mailto and carries the address as an extra.
        assertTrue(mail, mail.contains("! Leaves the app: android.intent.action.SENDTO mailto: android.intent.extra.EMAIL=contact@example.com"))
    }

    @Test
    fun onHolidayTheDoctorIsCalledAfterItsDisclaimer() {
        // The first booking is moved to two days after its departure, with six days left, so the
        // user is on holiday.
        val bookings = backend.data.read("bookings")!!
        bookings.asJsonObject.getAsJsonArray("anna@example.nl")[0].asJsonObject.apply {
            addProperty("departureDate", "${LocalDate.now().minusDays(2)}T07:15:00")
            addProperty("returnDate", "${LocalDate.now().plusDays(6)}T18:00:00")
        }
        backend.data.write("bookings", bookings)
        logIn()
        // from the menu over Help (the bookings list names a card "Health and safety" too)
        val health = play("click:mdsNavigationBar", "click:Help", "click:mdsNavigationBar", "click:Health and safety")
        // The doctor's number and its access code are shown, with the text on call costs.
        assertTrue(health, health.contains("\"+31 20 555 0199\" #phoneText") && health.contains("\"ELIZA2024\" #phoneCodeText"))
        assertTrue(health, health.contains("#phoneCostsText"))

        // A call first shows the disclaimer dialog.
        val disclaimer = play("click:phoneButton")
        assertTrue(disclaimer, disclaimer.contains("Dialog:\n  \"Call a doctor\""))
        // Cancel closes the dialog, and nothing leaves the app.
        assertTrue(play("click:Cancel").let { !it.contains("Dialog:") && !it.contains("Leaves the app") })
        // Confirming with the dialog's right button dials the doctor's number.
        val call = play("click:phoneButton", "click:rightButton")
        assertTrue(call, call.contains("! Leaves the app: android.intent.action.DIAL tel:%2B31%2020%20555%200199"))
    }

    /**
     * Logs in, opens Help from the menu and then the current booking's help, and returns the
     * screen after that.
     */
    private fun openBookingHelp(): String {
        logIn()
        return play("click:mdsNavigationBar", "click:Help", "click:Hotel Cala Blava")
    }

    /** The FAQ with a subcategory (Gift vouchers) and a question at its root beside the categories. */
    private fun faqWithEveryLevel() {
        backend.data.write("faq", backend.data.read("faq")!!.asJsonObject.apply {
            getAsJsonObject("NL").apply {
                // parentId 11 places the subcategory under the category the tests open as Payments
                // and vouchers; the question's parentId 0 puts it at the root.
                getAsJsonArray("categories").add(JsonParser.parseString("""{"id": 13, "parentId": 11, "name": "Gift vouchers", "keyword": "vouchers", "position": 3}"""))
                getAsJsonArray("questions").add(JsonParser.parseString("""{"id": 100, "parentId": 0, "question": "How do I reach you?", "answer": "Choose Contact us below.", "keyword": "contact", "position": 1}"""))
            }
        })
    }
}
