/*
 * Part of the backend stand-in (Backend.kt): the endpoints of selfservices' SelfServiceApiManager,
 * for bookings of the account the bearer token names (UsersRoutes.accountOf over accounts.json,
 * BookingsRoutes' bookings.json; another account's booking is answered 404 with code 701):
 *   POST mobilebackend/{contactDomain}/checkout/booking/{bookingNumber}: the booking's open draft
 *       (BookingDraftApiResponse), opened now when it has none that is still open;
 *   PATCH mobilebackend/{contactDomain}/checkout/{bookingDraftId}/services: sets an option on the
 *       draft (body ApiSetAncillaryRequest: operationType Add or Swap, code, participantIds,
 *       oldService), answering the draft with its price worked out again;
 *   PATCH mobilebackend/{contactDomain}/selfservice/bookings/{bookingNumber}: confirms the booking's
 *       draft: its options become the booking's and its total the booking's total price;
 *   DELETE mobilebackend/{contactDomain}/checkout/booking/{bookingNumber}: discards the booking's draft.
 * A draft that is unknown, discarded, confirmed or expired is answered 404 (code draft_expired).
 * An option is chosen once per group for a PerBooking group (the choice replaces the group's other
 * option) and once per participant for a PerParticipant group; only the participants the option is
 * assignable to (assignableToParticipants less the rule's participantIdsNotAssignable) can have it.
 * The draft's total is the booking's total price (booking-details.json priceOverview.totalPrice)
 * plus the price of the options chosen on the draft less that of the options the booking had when
 * the draft opened. An option's price is per participant it is chosen for: the dedicated price of
 * "prices" that lists the participant, else "price"; with priceType Percentage, pricePercentage % of
 * the participant's price (booking-details.json participants[].price), else of an equal share of
 * the booking's total. Paid and down payment amounts and the due date come from paymentInfo.
 * Data:
 *   ancillaries.json: {"<bookingNumber>": {"availableServices": [ApiAncillary: {"code", "serviceLevel":
 *       "PerBooking"|"PerParticipant", "options": [{"code", "name", "price": {"amount", "symbol", "code"},
 *       "prices": [{"price", "participantIds"}], "pricePercentage", "priceType": "Absolute"|"Percentage",
 *       "assignableToParticipants", "startDate", "endDate"}]}], "selfServiceRules": [{"code",
 *       "participantIdsNotAssignable"}], "services": [the booking's options: {"groupCode", "code",
 *       "participantIds"}]}}; the stand-in writes "services" when a draft is confirmed.
 *   booking-drafts.json (written by the stand-in): {"lifetimeMinutes": 20 (how long a draft stays open,
 *       default 20), "drafts": {"<draftId>": {"contactDomain", "email", "bookingNumber", "expiresAt":
 *       "yyyy-MM-dd'T'HH:mm:ss", "expired": false, "bookedServices", "services"}}}; a draft whose
 *       expiresAt has passed, or that says "expired": true, has expired (one with no expiresAt does
 *       not expire by time).
 */
package standin.backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID
import okhttp3.mockwebserver.MockResponse
import standin.backend.Backend.Companion.error
import standin.backend.Backend.Companion.json

object SelfServiceRoutes {

    const val ANCILLARIES_FILE = "ancillaries"
    const val DRAFTS_FILE = "booking-drafts"

    const val DRAFT_EXPIRED = "draft_expired"

    private const val DEFAULT_LIFETIME_MINUTES = 20L
    private const val PER_PARTICIPANT = "PerParticipant"
    private val DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")

    private class BadRequest(message: String) : Exception(message)

    /** One draft read from booking-drafts.json, with the whole file to write it back. */
    private class Draft(val id: String, val record: JsonObject, val file: JsonObject)

    /** Drafts are read, changed and written back as one step. */
    private val lock = Any()

    fun register(backend: Backend) {
        backend.route("POST", "mobilebackend/{contactDomain}/checkout/booking/{bookingNumber}") { call ->
            ownBooking(backend.data, call) { account, bookingNumber ->
                val draft = openDraftOf(backend.data, account, bookingNumber) ?: newDraft(backend.data, call, account, bookingNumber)
                json(JsonObject().apply { add("data", draftResponse(backend.data, draft)) })
            }
        }
        backend.route("PATCH", "mobilebackend/{contactDomain}/checkout/{bookingDraftId}/services") { call ->
            UsersRoutes.signedIn(backend.data, call) { account ->
                synchronized(lock) {
                    val draft = readDrafts(backend.data).let { file ->
                        file.getAsJsonObject("drafts").getAsJsonObject(call.params.getValue("bookingDraftId"))
                            ?.takeIf { it.string("email") == account.string("email") }
                            ?.let { Draft(call.params.getValue("bookingDraftId"), it, file) }
                    }
                    when {
                        draft == null || isExpired(draft.record) -> draftExpired()
                        else -> try {
                            setOption(ancillariesOf(backend.data, draft.record.long("bookingNumber")), draft.record, call.body())
                            backend.data.write(DRAFTS_FILE, draft.file)
                            json(JsonObject().apply { add("data", draftResponse(backend.data, draft)) })
                        } catch (e: BadRequest) {
                            error(400, "invalid_service", e.message ?: "Invalid service")
                        }
                    }
                }
            }
        }
        backend.route("PATCH", "mobilebackend/{contactDomain}/selfservice/bookings/{bookingNumber}") { call ->
            ownBooking(backend.data, call) { account, bookingNumber ->
                val draft = openDraftOf(backend.data, account, bookingNumber) ?: return@ownBooking draftExpired()
                confirm(backend.data, draft, bookingNumber)
                success()
            }
        }
        backend.route("DELETE", "mobilebackend/{contactDomain}/checkout/booking/{bookingNumber}") { call ->
            ownBooking(backend.data, call) { account, bookingNumber ->
                val draft = openDraftOf(backend.data, account, bookingNumber) ?: return@ownBooking draftExpired()
                draft.file.getAsJsonObject("drafts").remove(draft.id)
                backend.data.write(DRAFTS_FILE, draft.file)
                success()
            }
        }
    }

    /** Answers with answer(account, bookingNumber) for a booking of the signed-in account, under the drafts' lock. */
    private fun ownBooking(data: DataFiles, call: Backend.Call, answer: (JsonObject, Long) -> MockResponse): MockResponse =
        UsersRoutes.signedIn(data, call) { account ->
            val bookingNumber = call.params.getValue("bookingNumber").toLongOrNull()
            val owned = data.read(BookingsRoutes.BOOKINGS_FILE)?.asJsonObject?.get(account.string("email"))?.asJsonArray
                ?.any { it.asJsonObject.long("bookingNumber") == bookingNumber } == true
            if (bookingNumber == null || !owned) {
                error(404, BookingsRoutes.BOOKING_NOT_FOUND, "Booking $bookingNumber not found")
            } else {
                synchronized(lock) { answer(account, bookingNumber) }
            }
        }

    private fun draftExpired() = error(404, DRAFT_EXPIRED, "The booking draft has expired")

    private fun success() = json(mapOf("data" to mapOf("success" to true)))

    private fun readDrafts(data: DataFiles): JsonObject {
        val file = data.read(DRAFTS_FILE)?.asJsonObject ?: JsonObject()
        if (!file.has("drafts")) file.add("drafts", JsonObject())
        return file
    }

    private fun isExpired(record: JsonObject): Boolean =
        record.get("expired")?.asBoolean == true ||
            record.string("expiresAt")?.let { LocalDateTime.parse(it, DATE_TIME).isBefore(LocalDateTime.now()) } == true

    /** The account's draft of the booking that is still open, or null. */
    private fun openDraftOf(data: DataFiles, account: JsonObject, bookingNumber: Long): Draft? {
        val file = readDrafts(data)
        return file.getAsJsonObject("drafts").entrySet()
            .firstOrNull { (_, value) ->
                val record = value.asJsonObject
                record.string("email") == account.string("email") && record.long("bookingNumber") == bookingNumber && !isExpired(record)
            }
            ?.let { (id, value) -> Draft(id, value.asJsonObject, file) }
    }

    /** Opens a draft of the booking with the options the booking has; the account's other drafts of it are dropped. */
    private fun newDraft(data: DataFiles, call: Backend.Call, account: JsonObject, bookingNumber: Long): Draft {
        val file = readDrafts(data)
        val drafts = file.getAsJsonObject("drafts")
        drafts.entrySet().filter { (_, value) ->
            value.asJsonObject.string("email") == account.string("email") && value.asJsonObject.long("bookingNumber") == bookingNumber
        }.map { it.key }.forEach { drafts.remove(it) }
        val lifetime = file.get("lifetimeMinutes")?.asLong ?: DEFAULT_LIFETIME_MINUTES
        val booked = ancillariesOf(data, bookingNumber)?.get("services")?.asJsonArray ?: JsonArray()
        val record = JsonObject().apply {
            addProperty("contactDomain", call.params.getValue("contactDomain"))
            addProperty("email", account.string("email"))
            addProperty("bookingNumber", bookingNumber)
            addProperty("expiresAt", LocalDateTime.now().plusMinutes(lifetime).format(DATE_TIME))
            addProperty("expired", false)
            add("bookedServices", booked.deepCopy())
            add("services", booked.deepCopy())
        }
        val id = UUID.randomUUID().toString()
        drafts.add(id, record)
        data.write(DRAFTS_FILE, file)
        return Draft(id, record, file)
    }

    private fun ancillariesOf(data: DataFiles, bookingNumber: Long?): JsonObject? =
        data.read(ANCILLARIES_FILE)?.asJsonObject?.get(bookingNumber.toString())?.asJsonObject

    /** Applies the request's Add or Swap to the draft's services. */
    private fun setOption(ancillaries: JsonObject?, record: JsonObject, request: JsonObject) {
        val groups = ancillaries?.get("availableServices")?.asJsonArray?.map { it.asJsonObject }.orEmpty()
        val code = request.string("code") ?: throw BadRequest("No service code")
        val group = groups.firstOrNull { group -> group.objects("options").any { it.string("code") == code } }
            ?: throw BadRequest("No service $code for this booking")
        val participants = request.longs("participantIds")
        if (participants.isEmpty()) throw BadRequest("No participant for service $code")
        val assignable = assignableParticipants(ancillaries, group.objects("options").first { it.string("code") == code })
        participants.firstOrNull { it !in assignable }?.let { throw BadRequest("Service $code cannot be assigned to participant $it") }
        val services = record.getAsJsonArray("services").map { it.asJsonObject }.toMutableList()
        when (request.string("operationType")) {
            "Add" -> Unit
            "Swap" -> {
                val old = request.get("oldService")?.takeUnless { it.isJsonNull }?.asJsonObject ?: throw BadRequest("No service to swap")
                services.removeParticipants(old.string("code"), old.longs("participantIds"))
            }
            else -> throw BadRequest("Unknown operation ${request.string("operationType")}")
        }
        val groupCode = group.string("code")
        val perParticipant = group.string("serviceLevel") == PER_PARTICIPANT
        // A participant has one option of a per-participant group; a per-booking group has one option.
        services.removeIf { it.string("groupCode") == groupCode && it.string("code") != code && !perParticipant }
        services.filter { it.string("groupCode") == groupCode && it.string("code") != code }
            .forEach { services.removeParticipants(it.string("code"), participants) }
        val chosen = services.firstOrNull { it.string("code") == code }
        val chosenParticipants = (chosen?.longs("participantIds").orEmpty() + participants).distinct()
        services.remove(chosen)
        services += JsonObject().apply {
            addProperty("groupCode", groupCode)
            addProperty("code", code)
            add("participantIds", JsonArray().apply { chosenParticipants.forEach { add(it) } })
        }
        record.add("services", JsonArray().apply { services.forEach { add(it) } })
    }

    /** Takes the participants off the option; an option left with none is no longer chosen. */
    private fun MutableList<JsonObject>.removeParticipants(code: String?, participants: List<Long>) {
        val service = firstOrNull { it.string("code") == code } ?: return
        val left = service.longs("participantIds").filter { it !in participants }
        remove(service)
        if (left.isNotEmpty()) {
            add(service.deepCopy().apply { add("participantIds", JsonArray().apply { left.forEach { add(it) } }) })
        }
    }

    private fun assignableParticipants(ancillaries: JsonObject?, option: JsonObject): List<Long> {
        val excluded = ancillaries?.get("selfServiceRules")?.asJsonArray?.map { it.asJsonObject }
            ?.firstOrNull { it.string("code") == option.string("code") }?.longs("participantIdsNotAssignable").orEmpty()
        return option.longs("assignableToParticipants") - excluded.toSet()
    }

    /** The options become the booking's, its total price the draft's total; the draft is closed. */
    private fun confirm(data: DataFiles, draft: Draft, bookingNumber: Long) {
        val total = draftResponse(data, draft).getAsJsonObject("priceEstimated")?.getAsJsonObject("totalPrice")?.get("amount")
        val all = data.read(ANCILLARIES_FILE)?.asJsonObject ?: JsonObject()
        val ancillaries = all.get(bookingNumber.toString())?.asJsonObject ?: JsonObject().also { all.add(bookingNumber.toString(), it) }
        ancillaries.add("services", draft.record.getAsJsonArray("services").deepCopy())
        data.write(ANCILLARIES_FILE, all)
        val details = data.read(BookingsRoutes.DETAILS_FILE)?.asJsonObject
        details?.get(bookingNumber.toString())?.asJsonObject?.get("priceOverview")?.asJsonObject
            ?.get("totalPrice")?.asJsonObject?.let { price ->
                price.add("amount", total)
                data.write(BookingsRoutes.DETAILS_FILE, details)
            }
        draft.file.getAsJsonObject("drafts").remove(draft.id)
        data.write(DRAFTS_FILE, draft.file)
    }

    /** The draft in ApiBookingDraft's shape. */
    private fun draftResponse(data: DataFiles, draft: Draft): JsonObject {
        val bookingNumber = draft.record.long("bookingNumber")
        val ancillaries = ancillariesOf(data, bookingNumber)
        val details = data.read(BookingsRoutes.DETAILS_FILE)?.asJsonObject?.get(bookingNumber.toString())?.asJsonObject
        val booking = data.read(BookingsRoutes.BOOKINGS_FILE)?.asJsonObject?.get(draft.record.string("email"))?.asJsonArray
            ?.map { it.asJsonObject }?.firstOrNull { it.long("bookingNumber") == bookingNumber }
        val participants = details?.objects("participants").orEmpty()
        val totalPrice = details?.get("priceOverview")?.asJsonObject?.get("totalPrice")?.asJsonObject
        val paymentInfo = details?.get("paymentInfo")?.asJsonObject
        val downPaymentTerm = paymentInfo?.get("downPaymentTerm")?.asJsonObject
        val baseTotal = totalPrice?.get("amount")?.asDouble ?: 0.0
        val options = ancillaries?.get("availableServices")?.asJsonArray?.flatMap { it.asJsonObject.objects("options") }.orEmpty()
        fun priceOf(services: JsonArray) = services.map { it.asJsonObject }.sumOf { service ->
            val option = options.firstOrNull { it.string("code") == service.string("code") } ?: return@sumOf 0.0
            service.longs("participantIds").sumOf { participantPrice(option, it, participants, baseTotal) }
        }
        val total = baseTotal + priceOf(draft.record.getAsJsonArray("services")) - priceOf(draft.record.getAsJsonArray("bookedServices"))
        val currency = totalPrice?.get("currency")?.asJsonObject
        fun price(amount: Double) = JsonObject().apply {
            addProperty("amount", amount)
            addProperty("symbol", currency?.string("symbol"))
            addProperty("code", currency?.string("code"))
        }
        val paid = paymentInfo?.get("amountAlreadyPaid")?.asJsonObject?.get("amount")?.asDouble ?: 0.0
        val downPayment = downPaymentTerm?.get("amount")?.asJsonObject?.get("amount")?.asDouble
        return JsonObject().apply {
            addProperty("draftId", draft.id)
            addProperty("bookingNumber", bookingNumber)
            addProperty("publicationCode", booking?.string("publicationCode") ?: details?.string("publicationCode"))
            addProperty("dueDatePayment", downPaymentTerm?.string("dueDate") ?: paymentInfo?.get("fullPaymentTerm")?.asJsonObject?.string("dueDate"))
            addProperty("hasMandatoryPayment", total > paid)
            add("priceEstimated", JsonObject().apply {
                add("averagePrice", price(if (participants.isEmpty()) total else total / participants.size))
                add("totalPrice", price(total))
                downPayment?.let { add("downPaymentAmount", price(it)) }
            })
            add("paidAmount", price(paid))
            downPayment?.let { add("downPaymentAmount", price(it)) }
            add("participants", JsonArray().apply {
                participants.forEach { participant ->
                    add(JsonObject().apply {
                        add("id", participant.get("id"))
                        add("firstName", participant.get("firstName"))
                        add("lastName", participant.get("lastName"))
                    })
                }
            })
            add("selfServiceRules", ancillaries?.get("selfServiceRules") ?: JsonArray())
            add("services", draft.record.getAsJsonArray("services"))
            add("availableServices", ancillaries?.get("availableServices") ?: JsonArray())
        }
    }

    /** What the option costs for one participant. */
    private fun participantPrice(option: JsonObject, participantId: Long, participants: List<JsonObject>, baseTotal: Double): Double =
        if (option.string("priceType") == "Percentage") {
            val participantTotal = participants.firstOrNull { it.long("id") == participantId }
                ?.get("price")?.asJsonObject?.get("amount")?.asDouble
                ?: baseTotal / participants.size.coerceAtLeast(1)
            participantTotal * (option.get("pricePercentage")?.asDouble ?: 0.0) / 100
        } else {
            (option.objects("prices").firstOrNull { participantId in it.longs("participantIds") }?.get("price")
                ?: option.get("price"))?.takeUnless { it.isJsonNull }?.asJsonObject?.get("amount")?.asDouble ?: 0.0
        }

    private fun JsonObject.objects(name: String): List<JsonObject> =
        get(name)?.takeUnless { it.isJsonNull }?.asJsonArray?.map { it.asJsonObject }.orEmpty()

    private fun JsonObject.longs(name: String): List<Long> =
        get(name)?.takeUnless { it.isJsonNull }?.asJsonArray?.map { it.asLong }.orEmpty()
}
