/*
 * Part of the backend stand-in (Backend.kt): the endpoints of bookings' BookingsApiManager.
 * Bookings belong to the account the bearer token names (UsersRoutes.accountOf over accounts.json);
 * another account's booking is answered 404 with code 701 (booking not found), as an unknown one.
 *   GET mobilebackend/{contactDomain}/bookings/self?include=cancelled-corona,vouchers: the account's
 *       bookings and vouchers (BookingsAndVouchersApiResponse); bookings of holidayStatus
 *       CancelledCorona only with include cancelled-corona, vouchers only with include vouchers;
 *   GET mobilebackend/{contactDomain}/bookings/{bookingNumber}: its details (BookingDetailsApiResponse);
 *   GET mobilebackend/{contactDomain}/bookings/{bookingNumber}/documents: its documents
 *       (BookingDocumentsApiResponse), a document url without a scheme naming a file of the data
 *       folder's documents/ folder, answered as the address of the next endpoint;
 *   GET mobilebackend/{contactDomain}/bookings/{bookingNumber}/documents/{file}: that file's content;
 *   GET mobilebackend/{contactDomain}/extras?bookingNumber=N: the booking's extras (BookingExtrasApiResponse;
 *       without bookingNumber, those of every booking of the account);
 *   GET mobilebackend/{contactDomain}/excursions/{bookingNumber}: its excursions (BookingExcursionsApiResponse);
 *   GET mobilebackend/{publicationCode}/products/destinationInfo?countryId&regionId&cityId: the entry
 *       whose country, region and city ids are the ids asked (DestinationInfoApiResponse);
 *   GET mobilebackend/{publicationCode}/products/accommodations/{accommodationId}: the accommodation
 *       (AccommodationApiResponse), its userRatingSummary only with include=userratingsummary;
 *   GET api/{publicationCode}/products/accommodations/{accommodationId}/reviews: its reviews
 *       (AccommodationReviewsApiResponse).
 * Products are served to any signed-in account. Data, each record in its Api* class's JSON shape
 * (dates as "yyyy-MM-dd'T'HH:mm:ss"):
 *   bookings.json: {"<email>": [ApiBooking: {"bookingNumber", "publicationCode", "bookingDate",
 *       "departureDate", "returnDate", "bookingName", "holidayStatus", "bookingImageUrl",
 *       "bookingLocations": [{"accommodationId", "accommodationName"}]}]}
 *   booking-details.json: {"<bookingNumber>": ApiBookingDetails: {"bookingNumber", "publicationCode",
 *       "departureDate", "returnDate", "participants", "preferences", "priceOverview", "services",
 *       "paymentInfo", "selfServiceLink", "skiMaterials"}}
 *   booking-documents.json: {"<bookingNumber>": [{"name", "url", "type", "position"}]}, files in documents/
 *   booking-extras.json: {"<bookingNumber>": [{"url", "type"}]}
 *   booking-excursions.json: {"<bookingNumber>": [{"accommodationId", "genericExcursionsUrl",
 *       "excursions": [{"id", "name", "imageUrl", "excursionUrl", "description"}]}]}
 *   vouchers.json: [ApiVoucher: {"voucherCode", "email", "birthDate", "expirationDate", ...}], an
 *       account's vouchers being those of its email
 *   products.json: {"<publicationCode>": {"destinationInfo": [{"welcomeVideoUrl", "country", "region", "city"}],
 *       "accommodations": [ApiAccommodation: {"id", "name", ..., "userRatingSummary"}],
 *       "reviews": {"<accommodationId>": [ApiAccommodationReview]}}}
 */
package standin.backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.io.File
import java.net.URLConnection
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import standin.backend.Backend.Companion.error
import standin.backend.Backend.Companion.json

object BookingsRoutes {

    const val BOOKINGS_FILE = "bookings"
    const val DETAILS_FILE = "booking-details"
    const val DOCUMENTS_FILE = "booking-documents"
    const val EXTRAS_FILE = "booking-extras"
    const val EXCURSIONS_FILE = "booking-excursions"
    const val VOUCHERS_FILE = "vouchers"
    const val PRODUCTS_FILE = "products"

    /** The folder of the data folder holding the document files. */
    const val DOCUMENTS_FOLDER = "documents"

    /** The mobile backend's code for a booking it does not know (ApiMbeResultCodes). */
    const val BOOKING_NOT_FOUND = "701"

    private const val CANCELLED_CORONA = "CancelledCorona"

    fun register(backend: Backend) {
        // Registered before bookings/{bookingNumber}, which the same path would match too.
        backend.route("GET", "mobilebackend/{contactDomain}/bookings/self") { call ->
            UsersRoutes.signedIn(backend.data, call) { account ->
                val include = call.query("include")?.split(',')?.map { it.trim() }.orEmpty()
                val bookings = JsonArray()
                bookingsOf(backend.data, account)
                    .filter { "cancelled-corona" in include || it.string("holidayStatus") != CANCELLED_CORONA }
                    .forEach { bookings.add(it) }
                val data = JsonObject().apply { add("bookings", bookings) }
                if ("vouchers" in include) {
                    val email = account.get("email").asString
                    val vouchers = JsonArray()
                    backend.data.read(VOUCHERS_FILE)?.asJsonArray
                        ?.filter { it.asJsonObject.string("email").equals(email, ignoreCase = true) }
                        ?.forEach { vouchers.add(it) }
                    data.add("vouchers", vouchers)
                }
                json(JsonObject().apply { add("data", data) })
            }
        }
        backend.route("GET", "mobilebackend/{contactDomain}/bookings/{bookingNumber}") { call ->
            ownBooking(backend.data, call) { bookingNumber ->
                backend.data.read(DETAILS_FILE)?.asJsonObject?.get(bookingNumber.toString())
                    ?.let { json(JsonObject().apply { add("data", it) }) }
                    ?: bookingNotFound(bookingNumber)
            }
        }
        backend.route("GET", "mobilebackend/{contactDomain}/bookings/{bookingNumber}/documents") { call ->
            ownBooking(backend.data, call) { bookingNumber ->
                val documents = JsonArray()
                documentsOf(backend.data, bookingNumber).map { it.deepCopy() }.forEach { document ->
                    val url = document.string("url")
                    if (url != null && !url.contains("://")) {
                        document.addProperty("url", documentUrl(backend, call.params.getValue("contactDomain"), bookingNumber, url))
                    }
                    documents.add(document)
                }
                json(JsonObject().apply { add("data", documents) })
            }
        }
        backend.route("GET", "mobilebackend/{contactDomain}/bookings/{bookingNumber}/documents/{file}") { call ->
            ownBooking(backend.data, call) { bookingNumber ->
                val name = call.params.getValue("file")
                val file = File(File(backend.data.folder, DOCUMENTS_FOLDER), name)
                // Only a file that one of the booking's documents names is served.
                if (documentsOf(backend.data, bookingNumber).none { it.string("url") == name } || !file.isFile) {
                    error(404, "not_found", "No document $name for booking $bookingNumber")
                } else {
                    MockResponse().setResponseCode(200)
                        .setHeader("Content-Type", URLConnection.guessContentTypeFromName(name) ?: "application/octet-stream")
                        .setBody(Buffer().write(file.readBytes()))
                }
            }
        }
        backend.route("GET", "mobilebackend/{contactDomain}/extras") { call ->
            UsersRoutes.signedIn(backend.data, call) { account ->
                val owned = bookingsOf(backend.data, account).mapNotNull { it.long("bookingNumber") }
                val asked = call.query("bookingNumber")?.let { it.toLongOrNull() ?: -1L }
                if (asked != null && asked !in owned) {
                    bookingNotFound(asked)
                } else {
                    val all = backend.data.read(EXTRAS_FILE)?.asJsonObject
                    val extras = JsonArray()
                    (if (asked != null) listOf(asked) else owned).forEach { bookingNumber ->
                        all?.get(bookingNumber.toString())?.asJsonArray?.forEach { extras.add(it) }
                    }
                    json(JsonObject().apply { add("data", extras) })
                }
            }
        }
        backend.route("GET", "mobilebackend/{contactDomain}/excursions/{bookingNumber}") { call ->
            ownBooking(backend.data, call) { bookingNumber ->
                val excursions = backend.data.read(EXCURSIONS_FILE)?.asJsonObject?.get(bookingNumber.toString()) ?: JsonArray()
                json(JsonObject().apply { add("data", excursions) })
            }
        }
        backend.route("GET", "mobilebackend/{publicationCode}/products/destinationInfo") { call ->
            products(backend.data, call) { products ->
                val asked = listOf("country", "region", "city").map { call.query("${it}Id")?.toLongOrNull() }
                val entry = products.array("destinationInfo").firstOrNull { entry ->
                    listOf("country", "region", "city").map { entry.get(it)?.takeIf { it.isJsonObject }?.asJsonObject?.long("id") } == asked
                }
                if (entry == null) error(404, "not_found", "No destination info for country, region, city $asked")
                else json(JsonObject().apply { add("data", entry) })
            }
        }
        backend.route("GET", "mobilebackend/{publicationCode}/products/accommodations/{accommodationId}") { call ->
            products(backend.data, call) { products ->
                val accommodationId = call.params.getValue("accommodationId").toLongOrNull()
                val accommodation = products.array("accommodations").firstOrNull { it.long("id") == accommodationId }?.deepCopy()
                if (accommodation == null) {
                    error(404, "not_found", "No accommodation $accommodationId")
                } else {
                    val include = call.query("include")?.split(',')?.map { it.trim() }.orEmpty()
                    if ("userratingsummary" !in include) accommodation.remove("userRatingSummary")
                    json(JsonObject().apply { add("data", accommodation) })
                }
            }
        }
        backend.route("GET", "api/{publicationCode}/products/accommodations/{accommodationId}/reviews") { call ->
            products(backend.data, call) { products ->
                val accommodationId = call.params.getValue("accommodationId")
                if (products.array("accommodations").none { it.long("id")?.toString() == accommodationId }) {
                    error(404, "not_found", "No accommodation $accommodationId")
                } else {
                    val reviews = products.get("reviews")?.takeIf { it.isJsonObject }?.asJsonObject?.get(accommodationId) ?: JsonArray()
                    json(JsonObject().apply { add("data", reviews) })
                }
            }
        }
    }

    private fun bookingsOf(data: DataFiles, account: JsonObject): List<JsonObject> =
        data.read(BOOKINGS_FILE)?.asJsonObject?.get(account.get("email").asString)?.asJsonArray
            ?.map { it.asJsonObject } ?: emptyList()

    private fun documentsOf(data: DataFiles, bookingNumber: Long): List<JsonObject> =
        data.read(DOCUMENTS_FILE)?.asJsonObject?.get(bookingNumber.toString())?.asJsonArray
            ?.map { it.asJsonObject } ?: emptyList()

    private fun documentUrl(backend: Backend, contactDomain: String, bookingNumber: Long, file: String): String =
        backend.url.toHttpUrl().newBuilder()
            .addPathSegment("mobilebackend").addPathSegment(contactDomain).addPathSegment("bookings")
            .addPathSegment(bookingNumber.toString()).addPathSegment("documents").addPathSegment(file)
            .build().toString()

    /**
     * Answers with answer(bookingNumber) when the booking (by default the path's) is one of the
     * signed-in account's, else 404 (701).
     */
    fun ownBooking(
        data: DataFiles,
        call: Backend.Call,
        bookingNumber: Long? = call.params.getValue("bookingNumber").toLongOrNull(),
        answer: (Long) -> MockResponse
    ): MockResponse =
        UsersRoutes.signedIn(data, call) { account ->
            if (bookingNumber == null || bookingsOf(data, account).none { it.long("bookingNumber") == bookingNumber }) {
                bookingNotFound(bookingNumber)
            } else {
                answer(bookingNumber)
            }
        }

    private fun bookingNotFound(bookingNumber: Long?) = error(404, BOOKING_NOT_FOUND, "Booking $bookingNumber not found")

    /** Answers with answer(products) of the path's publication code for a signed-in account. */
    private fun products(data: DataFiles, call: Backend.Call, answer: (JsonObject) -> MockResponse): MockResponse {
        UsersRoutes.accountOf(data, call.header("Authorization"))
            ?: return error(401, "unauthorized", "No account holds this token")
        val publicationCode = call.params.getValue("publicationCode")
        val products = data.read(PRODUCTS_FILE)?.asJsonObject?.get(publicationCode)?.asJsonObject
            ?: return error(404, "not_found", "Unknown publication code $publicationCode")
        return answer(products)
    }
}
