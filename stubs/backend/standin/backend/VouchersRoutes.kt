/*
 * Part of the backend stand-in (Backend.kt): the mobile backend's voucher endpoints, called by
 * vouchers' VouchersApiManager for a signed-in account (UsersRoutes.signedIn):
 *   GET mobilebackend/{contactDomain}/vouchers/self?filter[isActive]=true&filter[canBeUsed]=true:
 *       the account's vouchers (those of its email), only the active ones (neither void nor
 *       expired) with filter[isActive]=true, only the usable ones with filter[canBeUsed]=true
 *       (VouchersApiResponse);
 *   GET mobilebackend/{contactDomain}/vouchers?filter[voucherCode]&filter[email]&filter[birthDate]:
 *       the voucher with that code, email and birth date (day of "yyyy-MM-dd'T'HH:mm:ss"), whoever
 *       holds it, or an empty list (VouchersApiResponse);
 *   POST mobilebackend/{contactDomain}/payments/vouchers/apply, body {"BookingNumber", "VoucherCode",
 *       "BirthDate", "Email", "AmountToPay"}: pays AmountToPay of one of the account's bookings
 *       with that voucher (RedeemVoucherApiResponse {"data": {"isWellApplied", "amountApplied"}}).
 * Each voucher is served with "canBeUsed" and "cannotBeUsedReasons" worked out here: the reasons
 * its record lists ("IsVoid", "Blocked"), plus "Expired" once its expirationDate is past and
 * "NoBalance" once nothing is pending on it; it can be used when there is no reason.
 * An apply is refused with 404 (code "NotFound") for a voucher no record matches (code, email and
 * birth date), with 400 and the voucher's first reason as code (IsVoid, Blocked, Expired,
 * NoBalance: the reasons vouchers' StringToInvalidVoucherReasonMapper reads) for one that cannot be
 * used, with 400 "InvalidAmount" for an amount not above 0, above what is pending on the voucher or
 * above what is due on the booking, and with 404 701 for a booking not the account's. An accepted
 * apply writes both files: the voucher's amountPending.amount goes down by the amount and its
 * hasUsages becomes true; the booking's paymentInfo.amountAlreadyPaid.amount goes up by it, so what
 * is due (fullPaymentTerm.amount - amountAlreadyPaid.amount) goes down.
 * Data (shared with BookingsRoutes):
 *   vouchers.json: [ApiVoucher: {"voucherCode", "email", "birthDate", "expirationDate",
 *       "initialAmount": {"amount", "currency": {"code", "symbol"}}, "amountPending": {...},
 *       "voucherType", "companyOrigin", "cannotBeUsedReasons": ["IsVoid" | "Blocked"],
 *       "bonusAmountExtra", "bonusPercentage", "hasUsages"}]
 *   bookings.json: the account's booking numbers; booking-details.json: the booking's "paymentInfo"
 *       ({"fullPaymentTerm": {"amount": {"amount", "currency"}, "dueDate"}, "amountAlreadyPaid": {"amount", "currency"}}).
 */
package standin.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.LocalDateTime
import okhttp3.mockwebserver.MockResponse
import standin.backend.Backend.Companion.error
import standin.backend.Backend.Companion.json

object VouchersRoutes {

    const val NOT_FOUND = "NotFound"
    const val INVALID_AMOUNT = "InvalidAmount"
    const val VOID = "IsVoid"
    const val EXPIRED = "Expired"
    const val NO_BALANCE = "NoBalance"

    fun register(backend: Backend) {
        backend.route("GET", "mobilebackend/{contactDomain}/vouchers/self") { call ->
            UsersRoutes.signedIn(backend.data, call) { account ->
                val email = account.get("email").asString
                val vouchers = served(backend.data)
                    .filter { it.string("email").equals(email, ignoreCase = true) }
                    .filter { call.query("filter[isActive]") != "true" || reasons(it).none { r -> r == VOID || r == EXPIRED } }
                    .filter { call.query("filter[canBeUsed]") != "true" || it.get("canBeUsed").asBoolean }
                answer(vouchers)
            }
        }
        backend.route("GET", "mobilebackend/{contactDomain}/vouchers") { call ->
            UsersRoutes.signedIn(backend.data, call) {
                answer(served(backend.data).filter {
                    matches(it, call.query("filter[voucherCode]"), call.query("filter[email]"), call.query("filter[birthDate]"))
                })
            }
        }
        backend.route("POST", "mobilebackend/{contactDomain}/payments/vouchers/apply") { call ->
            UsersRoutes.signedIn(backend.data, call) { account -> apply(backend.data, account, call.body()) }
        }
    }

    private fun answer(vouchers: List<JsonObject>) =
        json(JsonObject().apply { add("data", JsonArray().also { array -> vouchers.forEach { array.add(it) } }) })

    /** Every voucher record with its canBeUsed and cannotBeUsedReasons worked out. */
    private fun served(data: DataFiles): List<JsonObject> =
        data.read(BookingsRoutes.VOUCHERS_FILE)?.asJsonArray?.map { record ->
            record.asJsonObject.deepCopy().apply {
                val reasons = reasons(this)
                add("cannotBeUsedReasons", JsonArray().also { array -> reasons.forEach { array.add(it) } })
                addProperty("canBeUsed", reasons.isEmpty())
            }
        } ?: emptyList()

    private fun reasons(voucher: JsonObject): List<String> {
        val listed = voucher.get("cannotBeUsedReasons")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString }.orEmpty()
        val expired = voucher.string("expirationDate")?.let { LocalDateTime.parse(it).isBefore(LocalDateTime.now()) } == true
        val noBalance = amountOf(voucher.get("amountPending")?.takeIf { it.isJsonObject }?.asJsonObject) <= BigDecimal.ZERO
        return (listed + listOfNotNull(EXPIRED.takeIf { expired }, NO_BALANCE.takeIf { noBalance })).distinct()
    }

    /** Code and email ignoring case, birth date by its day ("yyyy-MM-dd..."). */
    private fun matches(voucher: JsonObject, code: String?, email: String?, birthDate: String?): Boolean =
        code != null && email != null && birthDate != null &&
            voucher.string("voucherCode").equals(code.trim(), ignoreCase = true) &&
            voucher.string("email").equals(email.trim(), ignoreCase = true) &&
            voucher.string("birthDate")?.take(10) == birthDate.trim().take(10)

    private fun apply(data: DataFiles, account: JsonObject, body: JsonObject): MockResponse = synchronized(data) {
        val bookingNumber = body.get("BookingNumber")?.takeUnless { it.isJsonNull }?.asLong
        val ownBooking = data.read(BookingsRoutes.BOOKINGS_FILE)?.asJsonObject?.get(account.get("email").asString)?.asJsonArray
            ?.any { it.asJsonObject.get("bookingNumber")?.asLong == bookingNumber } == true
        val details = data.read(BookingsRoutes.DETAILS_FILE)?.asJsonObject ?: JsonObject()
        val paymentInfo = details.get(bookingNumber.toString())?.asJsonObject?.get("paymentInfo")?.takeIf { it.isJsonObject }?.asJsonObject
        if (!ownBooking || paymentInfo == null) {
            return error(404, BookingsRoutes.BOOKING_NOT_FOUND, "Booking $bookingNumber not found")
        }
        val vouchers = data.read(BookingsRoutes.VOUCHERS_FILE)?.asJsonArray ?: JsonArray()
        val voucher = vouchers.map { it.asJsonObject }.firstOrNull {
            matches(it, body.string("VoucherCode"), body.string("Email"), body.string("BirthDate"))
        } ?: return error(404, NOT_FOUND, "No voucher with this code, email and birth date")
        reasons(voucher).firstOrNull()?.let { return error(400, it, "This voucher cannot be used: $it") }

        val amount = body.get("AmountToPay")?.takeUnless { it.isJsonNull }?.asBigDecimal ?: BigDecimal.ZERO
        val pending = voucher.getAsJsonObject("amountPending")
        val fullPayment = paymentInfo.get("fullPaymentTerm")?.takeIf { it.isJsonObject }?.asJsonObject?.get("amount")?.takeIf { it.isJsonObject }?.asJsonObject
        val paid = paymentInfo.get("amountAlreadyPaid")?.takeIf { it.isJsonObject }?.asJsonObject
            ?: JsonObject().apply { addProperty("amount", 0); fullPayment?.get("currency")?.let { add("currency", it) } }
        val due = amountOf(fullPayment) - amountOf(paid)
        if (amount <= BigDecimal.ZERO || amount > amountOf(pending) || amount > due) {
            return error(400, INVALID_AMOUNT, "The amount must be above 0 and at most $due due and ${amountOf(pending)} on the voucher")
        }

        pending.addProperty("amount", (amountOf(pending) - amount).money())
        voucher.addProperty("hasUsages", true)
        paid.addProperty("amount", (amountOf(paid) + amount).money())
        paymentInfo.add("amountAlreadyPaid", paid)
        data.write(BookingsRoutes.VOUCHERS_FILE, vouchers)
        data.write(BookingsRoutes.DETAILS_FILE, details)
        json(mapOf("data" to mapOf("isWellApplied" to true, "amountApplied" to amount.money())))
    }

    private fun amountOf(price: JsonObject?): BigDecimal =
        price?.get("amount")?.takeUnless { it.isJsonNull }?.asBigDecimal ?: BigDecimal.ZERO

    private fun BigDecimal.money(): Double = setScale(2, RoundingMode.HALF_UP).toDouble()
}
