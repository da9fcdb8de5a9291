/*
 * Part of the backend stand-in (Backend.kt): the mobile backend's payment endpoints, called by
 * payments' PaymentsApiManager, for a booking of the account the bearer token names (another
 * account's or an unknown booking is answered 404 with code 701, as BookingsRoutes does):
 *   GET mobilebackend/{contactDomain}/payments/methods/{bookingNumber}: the contact domain's provider
 *       and methods (PaymentMethodsApiResponse), each with the amounts due on the booking;
 *   POST mobilebackend/{contactDomain}/payments/parameters: the provider's parameters for paying
 *       with the body's paymentMethodBrand (PaymentUrlParamsApiResponse): its page url and form
 *       parameters, and for Adyen the checkout configuration;
 *   POST mobilebackend/{contactDomain}/payments/initiatePayment: pays the amount due of the body's
 *       paymentOption (InitiatePaymentApiResponse, the Adyen result as a JSON string in
 *       adyenPaymentResponse);
 *   GET adyen/checkoutshopper/v1/clientKeys/{clientKey}: Adyen's checkout service, which the card
 *       component asks for the public key that encrypts the card's fields ({"publicKey":
 *       "exponent|modulus" in hex, of an RSA key made for this run}), for a client key that
 *       payment-methods.json gives; the phone's Adyen environment points here (AdyenCheckoutShopper).
 * What is due comes from the booking in booking-details.json (BookingsRoutes): the full amount is
 * priceOverview.totalPrice less paymentInfo.amountAlreadyPaid, the partial amount what is left of
 * paymentInfo.downPaymentTerm (offered while it is less than the full amount); voucher methods get
 * the full amount as "All". Nothing due: methods without amounts, and a payment is answered 400.
 * Payment is a billing service: every payment is refused (resultCode "Refused") unless payments.json
 * says otherwise, a file that only a test writes. An authorised payment is recorded in
 * payments-received.json and added to the booking's amountAlreadyPaid, so what is due goes down.
 * Data:
 *   payment-methods.json: {"<contactDomain>": {"paymentProvider": "Adyen"|"Ogone"|"Buckaroo",
 *       "paymentMethods": [ApiPaymentMethod without amounts: {"paymentMethodId", "paymentMethodType",
 *           "paymentMethodText", "paymentMethodImage", "providerPaymentMethod", "transactionType",
 *           "groupCode", "ibanCode", "bicSwift", "beneficiaryName", "concept", "remarks"}],
 *       "url", "parameters": the provider's payment page and its form parameters (Ogone, Buckaroo),
 *       "adyen": {"clientKey", "environment": "test"|"live", "locale", "paymentMethodsResponse"}}}
 *   payments.json (written by a test only): {"outcome": "Authorised"|"Refused"|"Cancelled"|"Error"|
 *       "Pending"|"Received"}, the result of every payment; absent: "Refused"
 *   payments-received.json (written by the stand-in): {"<bookingNumber>": [{"pspReference",
 *       "paymentMethodBrand", "paymentOption", "amount", "currency"}]}
 */
package standin.backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.math.BigDecimal
import java.math.RoundingMode
import java.security.KeyPairGenerator
import java.security.interfaces.RSAPublicKey
import java.util.UUID
import okhttp3.mockwebserver.MockResponse
import standin.backend.Backend.Companion.error
import standin.backend.Backend.Companion.json

object PaymentsRoutes {

    const val METHODS_FILE = "payment-methods"
    const val OUTCOME_FILE = "payments"
    const val RECEIVED_FILE = "payments-received"

    private const val AUTHORISED = "Authorised"
    private const val REFUSED = "Refused"
    private val RESULT_CODES = listOf(AUTHORISED, REFUSED, "Cancelled", "Error", "Pending", "Received")

    /** The types of amount (DataPaymentAmount) and the id of the voucher method (DataPaymentMethodType). */
    private const val FULL = "Full"
    private const val PARTIAL = "Partial"
    private const val ALL = "All"
    private const val VOUCHER = "voucher"

    /** The key the card component encrypts with, as Adyen's client-side encryption reads it. */
    private val publicKey: String by lazy {
        val key = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair().public as RSAPublicKey
        "${key.publicExponent.toString(16)}|${key.modulus.toString(16)}".uppercase()
    }

    /** The amounts due on a booking, in its currency ({"code", "symbol"}). */
    private class Due(val full: BigDecimal, val partial: BigDecimal?, val currency: JsonObject)

    fun register(backend: Backend) {
        backend.route("GET", "mobilebackend/{contactDomain}/payments/methods/{bookingNumber}") { call ->
            val bookingNumber = call.params.getValue("bookingNumber").toLongOrNull()
            payable(backend.data, call, bookingNumber) { offer, due ->
                val methods = JsonArray()
                offer.methods().forEach { method ->
                    val amounts = JsonArray()
                    if (method.text("paymentMethodId").equals(VOUCHER, ignoreCase = true)) {
                        if (due.full > BigDecimal.ZERO) amounts.add(amount(ALL, due.full, due.currency))
                    } else {
                        if (due.full > BigDecimal.ZERO) amounts.add(amount(FULL, due.full, due.currency))
                        due.partial?.let { amounts.add(amount(PARTIAL, it, due.currency)) }
                    }
                    methods.add(method.deepCopy().apply { add("amounts", amounts) })
                }
                val data = JsonObject().apply {
                    add("paymentProvider", offer.get("paymentProvider"))
                    add("paymentMethods", methods)
                }
                json(JsonObject().apply { add("data", data) })
            }
        }
        backend.route("POST", "mobilebackend/{contactDomain}/payments/parameters") { call ->
            val body = call.body()
            payable(backend.data, call, body.number("bookingNumber")) { offer, due ->
                val brand = body.text("paymentMethodBrand")
                when {
                    offer.methods().none { it.brand().equals(brand, ignoreCase = true) } ->
                        error(400, "invalid_payment_method", "No payment method $brand")
                    amountDue(due, body.text("paymentOption")) == null ->
                        error(400, "invalid_payment_option", "Nothing due as ${body.text("paymentOption")}")
                    else -> {
                        val data = JsonObject().apply {
                            add("paymentProvider", offer.get("paymentProvider"))
                            listOf("url", "parameters", "adyen").forEach { name -> offer.get(name)?.let { add(name, it) } }
                        }
                        json(JsonObject().apply { add("data", data) })
                    }
                }
            }
        }
        backend.route("GET", "adyen/checkoutshopper/v1/clientKeys/{clientKey}") { call ->
            val offers = backend.data.read(METHODS_FILE)?.asJsonObject?.entrySet()?.map { it.value.asJsonObject }.orEmpty()
            if (offers.any { it.path("adyen")?.text("clientKey") == call.params.getValue("clientKey") }) {
                json(JsonObject().apply { addProperty("publicKey", publicKey) })
            } else {
                error(401, "invalid_client_key", "Unknown client key")
            }
        }
        backend.route("POST", "mobilebackend/{contactDomain}/payments/initiatePayment") { call ->
            val body = call.body()
            val bookingNumber = body.number("bookingNumber")
            payable(backend.data, call, bookingNumber) { offer, due ->
                val brand = body.text("paymentMethodBrand")
                val option = body.text("paymentOption")
                val amount = amountDue(due, option)
                when {
                    offer.methods().none { it.brand().equals(brand, ignoreCase = true) } ->
                        error(400, "invalid_payment_method", "No payment method $brand")
                    amount == null -> error(400, "invalid_payment_option", "Nothing due as $option")
                    else -> {
                        val resultCode = outcome(backend.data)
                        val pspReference = UUID.randomUUID().toString()
                        if (resultCode == AUTHORISED) {
                            record(backend.data, bookingNumber!!, pspReference, brand, option, amount, due.currency)
                        }
                        val adyenResponse = JsonObject().apply {
                            addProperty("resultCode", resultCode)
                            addProperty("pspReference", pspReference)
                            if (resultCode == REFUSED) addProperty("refusalReason", REFUSED)
                            add("amount", JsonObject().apply {
                                add("currency", due.currency.get("code"))
                                // The value is the amount times 100 for every currency, whereas
                                // Adyen gives amounts in each currency's own minor units, which
                                // for a few currencies are not hundredths.
                                addProperty("value", amount.movePointRight(2).toLong())
                            })
                        }
                        val data = JsonObject().apply {
                            addProperty("isSuccess", resultCode == AUTHORISED)
                            addProperty("adyenPaymentResponse", adyenResponse.toString())
                        }
                        json(JsonObject().apply { add("data", data) })
                    }
                }
            }
        }
    }

    /**
     * Answers with answer(offer, due) for a booking of the signed-in account that has details,
     * offer being the path's contact domain's entry of payment-methods.json.
     */
    private fun payable(
        data: DataFiles,
        call: Backend.Call,
        bookingNumber: Long?,
        answer: (JsonObject, Due) -> MockResponse
    ): MockResponse = BookingsRoutes.ownBooking(data, call, bookingNumber) { number ->
        val details = data.read(BookingsRoutes.DETAILS_FILE)?.asJsonObject?.get(number.toString())?.asJsonObject
        val offer = data.read(METHODS_FILE)?.asJsonObject?.get(call.params.getValue("contactDomain"))?.asJsonObject
        when {
            details == null -> error(404, BookingsRoutes.BOOKING_NOT_FOUND, "Booking $number not found")
            offer == null -> error(404, "not_found", "No payment methods for ${call.params.getValue("contactDomain")}")
            else -> answer(offer, dueOn(details))
        }
    }

    private fun dueOn(details: JsonObject): Due {
        val total = details.path("priceOverview", "totalPrice")
        val paymentInfo = details.path("paymentInfo")
        val paid = money(paymentInfo?.path("amountAlreadyPaid"))
        val full = (money(total) - paid).max(BigDecimal.ZERO)
        val downPayment = money(paymentInfo?.path("downPaymentTerm", "amount")) - paid
        val partial = downPayment.takeIf { it > BigDecimal.ZERO && it < full }
        return Due(full, partial, total?.path("currency") ?: JsonObject())
    }

    /** What is due as the given payment option (DataPaymentAmount's types), or null when nothing is. */
    private fun amountDue(due: Due, option: String?): BigDecimal? = when (option) {
        FULL, ALL -> due.full.takeIf { it > BigDecimal.ZERO }
        PARTIAL -> due.partial
        else -> null
    }

    private fun outcome(data: DataFiles): String {
        val asked = data.read(OUTCOME_FILE)?.takeIf { it.isJsonObject }?.asJsonObject?.text("outcome")
        return RESULT_CODES.firstOrNull { it.equals(asked, ignoreCase = true) } ?: REFUSED
    }

    /** Adds the payment to payments-received.json and to the booking's amountAlreadyPaid. */
    private fun record(
        data: DataFiles,
        bookingNumber: Long,
        pspReference: String,
        brand: String?,
        option: String?,
        amount: BigDecimal,
        currency: JsonObject
    ) {
        val received = data.read(RECEIVED_FILE)?.asJsonObject ?: JsonObject()
        val payments = received.get(bookingNumber.toString())?.asJsonArray ?: JsonArray()
        payments.add(JsonObject().apply {
            addProperty("pspReference", pspReference)
            addProperty("paymentMethodBrand", brand)
            addProperty("paymentOption", option)
            addProperty("amount", amount)
            add("currency", currency)
        })
        received.add(bookingNumber.toString(), payments)
        data.write(RECEIVED_FILE, received)

        val allDetails = data.read(BookingsRoutes.DETAILS_FILE)!!.asJsonObject
        val details = allDetails.getAsJsonObject(bookingNumber.toString())
        val paymentInfo = details.path("paymentInfo") ?: JsonObject().also { details.add("paymentInfo", it) }
        val alreadyPaid = paymentInfo.path("amountAlreadyPaid")
            ?: JsonObject().apply { add("currency", currency) }.also { paymentInfo.add("amountAlreadyPaid", it) }
        alreadyPaid.addProperty("amount", money(alreadyPaid) + amount)
        data.write(BookingsRoutes.DETAILS_FILE, allDetails)
    }

    private fun amount(type: String, value: BigDecimal, currency: JsonObject) = JsonObject().apply {
        addProperty("type", type)
        add("moneyPrice", JsonObject().apply {
            add("currency", currency)
            addProperty("amount", value)
        })
    }

    private fun JsonObject.methods(): List<JsonObject> =
        get("paymentMethods")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asJsonObject } ?: emptyList()

    /** The brand the app sends for a method (PaymentMethod.paymentMethodBrand): its group code, else its id. */
    private fun JsonObject.brand(): String? = text("groupCode") ?: text("paymentMethodId")

    /** The object at the path of names, or null where one is missing. */
    private fun JsonObject.path(vararg names: String): JsonObject? =
        names.fold(this as JsonObject?) { node, name -> node?.get(name)?.takeIf { it.isJsonObject }?.asJsonObject }

    /** The "amount" of an ApiPrice, in cents' precision; 0 when absent. */
    private fun money(price: JsonObject?): BigDecimal =
        (price?.get("amount")?.takeIf(JsonElement::isJsonPrimitive)?.asBigDecimal ?: BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP)

    private fun JsonObject.text(name: String): String? = get(name)?.takeIf(JsonElement::isJsonPrimitive)?.asString

    private fun JsonObject.number(name: String): Long? = get(name)?.takeIf(JsonElement::isJsonPrimitive)?.asString?.toLongOrNull()
}
