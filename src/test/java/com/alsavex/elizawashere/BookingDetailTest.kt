/*
 * Checks each screen of the current booking, reached by logging in, opening the booking and
 * clicking one of its overview's parts. Each test plays clicks on the device and looks for quoted
 * texts and view ids in the screen dump that comes back, so a text followed by "#id" shows it sits
 * in that view. Two tests change the backend's data before the app starts: one rewrites the
 * accommodation's facilities in products, the other deletes and then restores the invoice file.
 * The invoice test drives the download through its failure, a missing viewer and a success.
 */
package com.alsavex.elizawashere

import android.content.ComponentName
import com.google.gson.JsonNull
import com.google.gson.JsonParser
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.runner.installPhoneApps

/** The current booking's screens, each opened from its overview. */
class BookingDetailTest : BookingAppTest() {

    @Test
    fun theOverviewShowsTheTimelineAheadAndLeadsToEveryPart() {
        val screen = openCurrentBooking()
        // The overview is its own activity, so the dump's activity line names it.
        assertEquals("com.alsavex.myportal.modules.bookings.presentation.activities.BookingOverviewActivity", activityOf(screen))
        assertShows(screen, "\"Hotel Cala Blava\" #titleText", "\"Payment\" #titleText", "\"Departure\" #titleText")
        // the preview shows what is ahead: the booking made six weeks ago is not in it
        assertTrue(screen, !screen.contains("\"Booked\""))
        // Every part of the overview must be there as a card title; a missing one fails with the
        // whole screen as the message.
        for (part in listOf("Extras", "Excursions", "Booking info", "Travel info", "Accommodation", "Destination", "Documents", "Help"))
            assertShows(screen, "\"$part\" #titleText")
    }

    @Test
    fun theTimelineShowsTheBookingStepByStepWithItsInvoiceAndPayment() {
        openCurrentBooking()
        val screen = play("click:Open the timeline")
        // Only the timeline fragment is on screen, so the fragments line matches it exactly.
        assertEquals("BookingTimelineFragment", fragmentsOf(screen))
        assertShows(screen, "\"Booked\" #titleText", "\"You booked Hotel Cala Blava.\"", "\"View invoice\"", "\"Pay now\"",
            "\"Transfer\" #titleText")
        // The timeline lists its steps in time order, so the past booking step comes before the
        // departure; a missing departure gives -1 and fails too.
        assertTrue(screen, screen.indexOf("\"Booked\"") < screen.indexOf("\"Departure\""))
    }

    @Test
    fun bookingInfoShowsTheTripPriceParticipantsAndPreferences() {
        openCurrentBooking()
        val screen = play("click:Booking info")
        // The nights are matched only by their closing part, since the text in front of them is a
        // date range.
        assertShows(screen, "\"Booking number 70412345\"", "(8 nights)\" #text_description",
            "\"Amsterdam Schiphol - Palma de Mallorca\"", "\"Double room, half board\"", "\"€1,849.00\"",
            "\"Anna Jansen\" #titleText", "\"Peter Jansen\" #titleText", "\"Quiet room, high floor\"")
        // one accommodation: one block of it
        assertEquals(screen, 1, screen.split("\"Board type\"").size - 1)
    }

    @Test
    fun aParticipantOpensFromBookingInfoWithTheirDetailsServicesAndPrice() {
        openCurrentBooking()
        // play asserts that the first click was playable before it makes the second.
        val screen = play("click:Booking info", "click:Anna Jansen")
        assertEquals("com.alsavex.myportal.modules.bookings.presentation.activities.ParticipantInfoActivity", activityOf(screen))
        assertShows(screen, "\"12 april 1986\" #text_description", "\"anna@example.nl\" #text_description", "\"+31 6 12345678\"",
            "\"Double room, half board\" #cardContent", "\"€924.50\" #priceText")
    }

    @Test
    fun accommodationShowsItsAddressBoardAndFacilities() {
        val screen = openAccommodation()
        assertShows(screen, "\"A quiet hotel by the sea, ten minutes from Palma.\"", "\"Carrer de la Mar 12, 07610 Palma, Spain\"",
            "\"Double room, half board\" #boardTypeContentText", "\"Wi-Fi\" #facilitiesContainerLayout")
    }

    @Test
    fun aFacilityGroupWithoutNamesLeavesTheOtherFacilitiesShown() {
        // Reads the products data, changes it in place and writes it back before the app starts,
        // so the app loads the changed data; the first facility group gets a null entry among its
        // names.
        val products = backend.data.read("products")!!.asJsonObject
        products.getAsJsonObject("NL").getAsJsonArray("accommodations")[0].asJsonObject.getAsJsonArray("facilities").apply {
            get(0).asJsonObject.getAsJsonArray("facilities").add(JsonNull.INSTANCE)
            // A whole group whose names are null; neither this nor the null entry may hide the
            // first group's other facilities.
            add(JsonParser.parseString("""{"facilityType": "Spa", "facilities": null}"""))
        }
        backend.data.write("products", products)
        assertShows(openAccommodation(), "\"Wi-Fi\" #facilitiesContainerLayout")
    }

    @Test
    fun allFacilitiesShowEveryGroupThatTheAccommodationScreenLeavesOut() {
        val accommodation = openAccommodation()
        // The pools group is left out of the accommodation screen; only the full list shows it.
        assertFalse(accommodation, accommodation.contains("Outdoor pool"))
        val screen = play("click:All facilities")
        assertEquals("AllFacilitiesFragment", fragmentsOf(screen))
        assertShows(screen, "\"Wi-Fi\" #container_facilities_content", "\"Lift\" #container_facilities_content",
            "\"Pools\" #text_pools_title", "\"Outdoor pool / Children's pool\" #text_pools_content",
            "\"Restaurants and bars\" #text_restaurant_title", "\"Buffet restaurant / Pool bar\" #text_restaurant_content")
    }

    @Test
    fun theAccommodationsPhotosOpenInTheGalleryWhichPagesThroughThem() {
        openAccommodation()
        val gallery = play("click:gallerySlider")
        // One gallery item fragment per photo, and the sample accommodation has two.
        assertEquals("ImageGalleryItemFragment, ImageGalleryItemFragment", fragmentsOf(gallery))
        assertShows(gallery, "\"1 / 2\" #currentPageText", "[button \"Next\"] #nextImage")
        val last = play("click:nextImage")
        assertShows(last, "\"2 / 2\" #currentPageText", "[button \"Previous\"] #previousImage")
        // On the last photo the next button is gone, so the pager cannot run past the end.
        assertFalse(last, last.contains("#nextImage"))
        // Closing the gallery returns to the accommodation screen it was opened from.
        assertShows(play("click:closeImage"), "\"Hotel Cala Blava\" #titleText", "\"All facilities\"")
    }

    @Test
    fun destinationShowsCityRegionAndCountry() {
        openCurrentBooking()
        val screen = play("click:Destination")
        assertShows(screen, "\"Destination Palma\"", "\"Palma\" #cityTitleText", "\"Mallorca\" #regionTitleText", "\"Spain\" #countryTitleText",
            "\"Dinner starts late: book a table after nine.\"")
    }

    @Test
    fun travelInfoShowsTheOutboundAndReturnJourneys() {
        openCurrentBooking()
        val screen = play("click:Travel info")
        assertShows(screen, "\"Your outbound journey\"", "\"Amsterdam Schiphol - Palma de Mallorca\" #flightCardAirportsText",
            "\"Flight number: HV5121\"",
            "\"Your return journey\"", "\"Palma de Mallorca - Amsterdam Schiphol\" #flightCardAirportsText", "\"Flight number: HV5122\"")
    }

    @Test
    fun excursionsListTheAccommodationsExcursions() {
        openCurrentBooking()
        val screen = play("click:Excursions")
        assertShows(screen, "\"Boat trip to Cabrera\" #titleText", "\"Serra de Tramuntana by train\" #titleText")
    }

    @Test
    fun aDocumentIsDownloadedToBeOpenedAndOneThatFailsToDownloadIsTold() {
        // The invoice is a file in this test's own copy of the backend data; deleting it makes the
        // download fail, and its text is kept to write it back later.
        val invoice = File(backend.data.folder, "documents/invoice-70412345.txt")
        val content = invoice.readText()
        invoice.delete()
        openCurrentBooking()
        val list = play("click:Documents")
        assertShows(list, "\"Invoice\" #titleText", "\"Travel voucher\" #descriptionText", "\"Travel sheet\" #titleText")

        // With the file gone the backend cannot serve the invoice, and the app says so in a toast.
        assertShows(play("click:downloadButton"), "Toast: The document could not be downloaded.")
        // once the backend has it, it downloads and the app hands it to a viewer: first with the phone's viewer removed, then with it
        invoice.writeText(content)
        // Removing the viewer's activity from the shadow package manager leaves no app that
        // handles the view intent.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).removeActivity(ComponentName("phone.viewer", "phone.viewer.Main"))
        assertShows(play("click:downloadButton"), "Toast: No app on this device can open the document.")
        // Installing the phone's apps again brings the viewer back, so the intent leaves the app
        // with a file provider content URI and the document's plain text type.
        installPhoneApps()
        assertShows(play("click:downloadButton"),
            "Leaves the app: android.intent.action.VIEW content://com.alsavex.elizawashere.fileprovider/downloads/Invoice.txt text/plain")
    }

    /**
     * Opens the current booking and then its accommodation part, and returns the screen after that
     * click.
     */
    private fun openAccommodation(): String {
        openCurrentBooking()
        return play("click:Accommodation")
    }
}
