/*
 * Exposes booking, document, accommodation, destination, review, extra and excursion data to
 * callers through one object. The init block builds the API manager, database manager, strategies
 * and token provider once, after the DataProvider base class is ready. Most read methods follow
 * one path: build a cache key from the method name plus its arguments, wrap context, api, db, a
 * strategy and that key in a request object, and execute it with the current time and a policy.
 * Writes go straight to the database manager and turn its outcome into a Result or callback.
 * Document downloads add an authorization header built from the login token.
 */
package com.alsavex.myportal.modules.bookings.data

import android.content.Context

import com.alsavex.myportal.modules.bookings.data.datasource.api.BookingsApiManager
import com.alsavex.myportal.modules.bookings.data.datasource.db.BookingsDataManager
import com.alsavex.myportal.modules.bookings.data.requests.GetAccommodationDataProviderRequest
import com.alsavex.myportal.modules.bookings.data.requests.GetAccommodationReviewsDataProviderRequest
import com.alsavex.myportal.modules.bookings.data.requests.GetAccommodationWithUserRatingsSummaryDataProviderRequest
import com.alsavex.myportal.modules.bookings.data.requests.GetBookingDetailsDataProviderRequest
import com.alsavex.myportal.modules.bookings.data.requests.GetBookingDocumentsDataProviderRequest
import com.alsavex.myportal.modules.bookings.data.requests.GetBookingExcursionsDataProviderRequest
import com.alsavex.myportal.modules.bookings.data.requests.GetBookingExtrasDataProviderRequest
import com.alsavex.myportal.modules.bookings.data.requests.GetBookingsAndVouchersDataProviderRequest
import com.alsavex.myportal.modules.bookings.data.requests.GetDestinationInfoDataProviderRequest
import com.alsavex.myportal.modules.bookings.data.strategy.BookingExtrasDataStrategy
import com.alsavex.myportal.modules.bookings.data.strategy.BookingsDataStrategy
import com.alsavex.myportal.modules.bookings.domain.entities.BookingPriceOverview
import com.alsavex.myportal.modules.data.datasource.db.entities.DBAccommodation
import com.alsavex.myportal.modules.data.datasource.db.entities.DBAccommodationExcursion
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBooking
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBookingDocument
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBookingExtra
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBookingsAndVouchers
import com.alsavex.myportal.modules.data.datasource.db.entities.DBCountryAndRegionAndCityAndDestinationInfo
import com.alsavex.myportal.modules.data.datasource.db.entities.DBReview
import com.alsavex.myportal.modules.login.data.datasource.api.LoginTokenProvider
import com.welriria.core.classes.FilesDownloadManager
import com.welriria.core.classes.Result
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.data.DataProviderCallback
import com.welriria.core.data.DataProviderRequest
import com.welriria.core.data.DataProviderResponse
import com.welriria.core.data.datasource.DataProvider
import com.welriria.core.data.datasource.api.ApiConfig
import com.welriria.core.data.datasource.api.exception.ApiException
import com.welriria.core.data.exception.UnexpectedException
import com.welriria.core.data.strategy.DataStrategy
import com.welriria.core.data.strategy.DataStrategyHelper
import com.welriria.core.utils.Utils

import java.util.Calendar

/**
 * A new UserCatalog is built for the base class on each construction; context, apiParams and
 * userCatalog used below are not declared here and so come from DataProvider.
 */
class BookingsDataProvider(context: Context) :
    DataProvider(context, UserCatalog(context)) {

    /**
     * Built once in init and handed to every request object, so all reads of one provider share
     * the same API manager.
     */
    private val api: BookingsApiManager
    /**
     * Shared database manager; the request objects receive it, and the three write methods call it
     * directly.
     */
    private val db: BookingsDataManager
    /**
     * Strategy used by the accommodation, user-ratings, destination, reviews and excursions reads.
     */
    private val strategyDefault: DataStrategy
    /**
     * Strategy used by the bookings-and-vouchers, booking details and booking documents reads;
     * extras builds its own strategy instead.
     */
    private val strategyBookings: BookingsDataStrategy
    /**
     * Only downloadBookingDocument uses this, to get the token and token type for the
     * Authorization header.
     */
    private val loginTokenProvider: LoginTokenProvider

    /**
     * Compile-time string identifiers; the text of each value, not the constant's name, is what
     * gets compared or stored, so renaming a constant is harmless but editing its value is not.
     */
    companion object {
        const val BOOKING_SERVICE_TYPE_FLIGHT = "Flight"
        const val BOOKING_SERVICE_TYPE_SKI_PASS = "SkiPass"
        const val BOOKING_SERVICE_TYPE_SKI_LESSON = "SkiLesson"
        const val BOOKING_SERVICE_TYPE_SKI_MATERIAL = "SkiMaterial"
        const val BOOKING_SERVICE_TYPE_CAR_RENTAL = "CarRental"
        const val BOOKING_SERVICE_TYPE_ACCOMMODATION = "Accommodation"
        const val BOOKING_SERVICE_TYPE_INSURANCE = "Insurance"
        const val BOOKING_SERVICE_TYPE_TRANSFER = "Transfer"
        const val BOOKING_SERVICE_TYPE_BUS = "Bus"
        const val BOOKING_SERVICE_TYPE_BUS_TRANSFER = "BTLTransfer"
        const val BOOKING_SERVICE_TYPE_ONLY_FLIGHT_REQUIRED = "OnlyFlightRequiredService"
        const val BOOKING_SERVICE_TYPE_LUGGAGE = "Luggage"
        const val BOOKING_SERVICE_TYPE_OTHER = "Service"
        /**
         * These two are code prefixes rather than full service types, unlike the other constants
         * in this group.
         */
        const val BOOKING_SERVICE_CODE_INBOUND_BAGGAGE_PREFIX = "LUGGAGEIN"
        const val BOOKING_SERVICE_CODE_OUTBOUND_BAGGAGE_PREFIX = "LUGGAGEOUT"

        const val BOOKING_DOCUMENT_INVOICE = "Invoice"
        const val BOOKING_DOCUMENT_VOUCHER = "Voucher"
        const val BOOKING_DOCUMENT_ROUTE = "Route"
        const val BOOKING_DOCUMENT_TRAVEL_SHEET = "TravelSheet"
        const val BOOKING_DOCUMENT_BUS_TRANSFER_LIST = "BusTransferList"
        const val BOOKING_DOCUMENT_MAGAZINE = "Magazine"

        const val BOOKING_PARTICIPANT_TYPE_MAIN_BOOKER = "MainBooker"
        const val BOOKING_PARTICIPANT_PHONE_CODE_HOME = "Home"
        const val BOOKING_PARTICIPANT_PHONE_CODE_MOBILE = "Mobile"

        const val ACCO_RATING_CATEGORY_UNDEFINED = "Undefined"
        const val ACCO_RATING_CATEGORY_HOTEL = "Hotel"
        const val ACCO_RATING_CATEGORY_HOLIDAY = "Holiday"
        const val ACCO_RATING_CATEGORY_POOL = "Pool"
        const val ACCO_RATING_CATEGORY_FACILITIES = "Facilities"
        const val ACCO_RATING_CATEGORY_PERSONNEL = "Personnel"
        const val ACCO_RATING_CATEGORY_MEAL = "Meal"
        const val ACCO_RATING_CATEGORY_CLEANLINESS = "Cleanliness"
        const val ACCO_RATING_CATEGORY_LOCATION = "Location"
        const val ACCO_RATING_CATEGORY_PRICE_QUALITY = "PriceQuality"
        const val ACCO_RATING_CATEGORY_CHILDREN = "Children"

        // Bookings Facilities types (for Accommodation)
        const val FACILITY_TYPE_GENERAL = "GeneralFacility"
        const val FACILITY_TYPE_DEPOSIT = "Deposit"
        const val FACILITY_TYPE_EXCEPTIONAL = "Exceptional"
        const val FACILITY_TYPE_KIDS = "Kids"
        const val FACILITY_TYPE_MANDATORY = "Mandatory"
        const val FACILITY_TYPE_OPTIONAL = "Optional"
        const val FACILITY_TYPE_POOLS = "Pools"
        const val FACILITY_TYPE_RESTAURANT = "Restaurant"
        const val FACILITY_TYPE_SPORTS = "Sports"
        const val FACILITY_TYPE_WELLNESS = "Wellness"
    }

    /**
     * The identifier strings differ from the Kotlin names (CANCELLED_CORONA is "CancelledCorona"),
     * so converting from a string must compare against identifier, not name or valueOf.
     */
    enum class DBBookingHolidayStatus(val identifier: String) {
        UPCOMING("Upcoming"),
        PAST("Past"),
        CURRENT("Current"),
        CANCELLED_CORONA("CancelledCorona");
    }

    /**
     * Same rule as the other enums: NONE maps to "None", and lookups must go through identifier.
     */
    enum class DBParticipantAgeCategory(val identifier: String) {
        ADULT("Adult"),
        CHILD("Child"),
        BABY("Baby"),
        NONE("None");
    }

    /**
     * NO_TRANFER carries the identifier "NoTransfer"; the constant name and the string do not
     * match letter for letter.
     */
    enum class TransferType(val identifier: String) {
        NORMAL("Normal"),
        PRIVATE("Private"),
        NO_TRANFER("NoTransfer");
   }

    /**
     * Only one extra type exists, identified as "TaxiToAirport".
     */
    enum class BookingExtraType(val identifier: String) {
        TAXI_TO_AIRPORT("TaxiToAirport");
    }

    /**
     * Kotlin runs the DataProvider constructor before this block, so the inherited apiParams and
     * userCatalog already exist when the API manager is built.
     */
    init {
        api = BookingsApiManager(
            ApiConfig.getInstance(context, apiParams),
            apiParams,
            context,
            userCatalog
        )
        db = BookingsDataManager(
            context
        )
        strategyDefault =
            DataStrategy(context)
        strategyBookings =
            BookingsDataStrategy(context)
        loginTokenProvider = LoginTokenProvider.getInstance(context)
    }

    // This method executes the request using the "relaxed" policy. If you want you can specify another policy as first parameter (see DataProviderRequest.Policy enum for further details)
    fun getBookingsAndVouchers(requestPolicy: DataProviderRequest.Policy = DataProviderRequest.Policy.RELAXED, callback: DataProviderCallback<DataProviderResponse<DBBookingsAndVouchers?>>) {
        // No arguments go into the key, so every call of this method shares one cache key
        // regardless of caller.
        val hash = DataStrategyHelper.makeCallHashCode(Utils.getMethodName())
        // Results arrive through the callback rather than as a return value; the current time in
        // milliseconds is passed so the policy can weigh it against earlier fetches.
        GetBookingsAndVouchersDataProviderRequest(
            context, api, db, strategyBookings, hash,
            callback
        ).execute(Calendar.getInstance().timeInMillis, requestPolicy)
    }

    // This method executes the request using the "relaxed" (if forceRequest is false) or "apiOnly" (if forceRequest is true) policy.
    suspend fun getBookingDetails(forceRequest: Boolean, bookingNumber: Long): Result<DBBooking?> {
        // The booking number is part of the key, so each booking is cached separately; booking
        // 1234 yields a key from the method name and "1234".
        val hash =
            DataStrategyHelper.makeCallHashCode(Utils.getMethodName(), bookingNumber.toString())
        val mBooking = GetBookingDetailsDataProviderRequest(context, api, db, strategyBookings, hash, bookingNumber)
        // forceRequest true selects API_ONLY and false selects RELAXED; the same request object
        // serves both branches.
        return if (forceRequest) {
            mBooking.execute(Calendar.getInstance().timeInMillis, DataProviderRequest.Policy.API_ONLY)
        } else {
            mBooking.execute(Calendar.getInstance().timeInMillis, DataProviderRequest.Policy.RELAXED)
        }
    }

    // This method executes the request using the "relaxed" (if forceRequest is false) or "apiOnly" (if forceRequest is true) policy.
    suspend fun getBookingDocuments(forceRequest: Boolean, bookingNumber: Long): Result<List<DBBookingDocument>> {
        val hash =
            DataStrategyHelper.makeCallHashCode(Utils.getMethodName(), bookingNumber.toString())
        // Keyed by booking number like getBookingDetails, but under a different method name, so
        // the two never share a key.
        val mAllBookingDocuments = GetBookingDocumentsDataProviderRequest(context, api, db, strategyBookings, hash, bookingNumber)
        return if (forceRequest) {
            mAllBookingDocuments.execute(Calendar.getInstance().timeInMillis, DataProviderRequest.Policy.API_ONLY)
        } else {
            mAllBookingDocuments.execute(Calendar.getInstance().timeInMillis, DataProviderRequest.Policy.RELAXED)
        }
    }

    /**
     * The four arguments together identify the document for the database manager; success depends
     * only on its Boolean result.
     */
    suspend fun setBookingDocumentAsNotNew(
        bookingNumber: Long,
        documentType: String,
        documentName: String,
        documentUrl: String
    ): Result<Unit> {
      // A false result becomes Result.Error with a fresh UnexpectedException, so the caller learns
      // only that it failed, not why.
      return if (db.setBookingDocumentAsNotNew(bookingNumber, documentType, documentName, documentUrl)) {
            Result.Success(Unit)
        } else {
            Result.Error(UnexpectedException())
        }
    }

    suspend fun setBookingSkiMaterialsAsNotNew(bookingNumber: Long) : Result<Unit> {
        // Same Boolean-to-Result mapping as setBookingDocumentAsNotNew, applied to all ski
        // materials of one booking.
        return if (db.setBookingSkiMaterialsAsNotNew(bookingNumber)) {
            Result.Success(Unit)
        } else {
            Result.Error(UnexpectedException())
        }
    }

    suspend fun downloadBookingDocument(url: String, filename: String, callback: FilesDownloadManager.OnFileDownloadListener) {
        try {
            // A token is fetched on every call; only an ApiException from this or later steps is
            // caught, and any other exception leaves the method.
            val token = loginTokenProvider.getToken(api.apiConfig, apiParams, userCatalog)
            val tokenType = loginTokenProvider.getTokenType()
            // The Authorization value combines token and token type through apiParams, and Accept
            // reuses the configured header value.
            val customHeaders = listOf(
                Pair("Authorization", apiParams.getHeaderAuthorization(token, tokenType)),
                Pair("Accept", apiParams.headerAccept)
            )
            // A new download manager per call; progress, success and errors are reported through
            // the given listener.
            val downloadManager = FilesDownloadManager(context, callback)
            downloadManager.download(url, filename, customHeaders)
        } catch(e: ApiException) {
            // The failing URL goes back with the exception so a listener handling several
            // downloads can tell which one failed.
            callback.onDownloadError(url, e)
        }
    }

    // This method executes the request using the "relaxed" (if forceRequest is false) or "apiOnly" (if forceRequest is true) policy.
    suspend fun getAccommodation(forceRequest: Boolean, publicationCode: String, accommodationId: Long): Result<DBAccommodation?> {
        // Key parts are the publication code and accommodation id;
        // getAccommodationWithUserRatingsSummary uses the same parts but a different method name,
        // so its cache entry is separate.
        val hash = DataStrategyHelper.makeCallHashCode(Utils.getMethodName(), publicationCode, accommodationId.toString())
        val mAccommodation = GetAccommodationDataProviderRequest(context, api, db, strategyDefault, hash, publicationCode, accommodationId)
        return if (forceRequest) {
            mAccommodation.execute(Calendar.getInstance().timeInMillis, DataProviderRequest.Policy.API_ONLY)
        } else {
            mAccommodation.execute(Calendar.getInstance().timeInMillis, DataProviderRequest.Policy.RELAXED)
        }
    }

    // This method executes the request using the "relaxed" policy. If you want you can specify another policy as last parameter (see DataProviderRequest.Policy enum for further details)
    suspend fun getAccommodationWithUserRatingsSummary(publicationCode: String, accommodationId: Long, requestPolicy: DataProviderRequest.Policy = DataProviderRequest.Policy.RELAXED): Result<DBAccommodation?> {
        // Unlike getAccommodation, the policy is passed straight through and defaults to RELAXED.
        val hash = DataStrategyHelper.makeCallHashCode(Utils.getMethodName(), publicationCode, accommodationId.toString())
        val request = GetAccommodationWithUserRatingsSummaryDataProviderRequest(context, api, db, strategyDefault, hash, publicationCode, accommodationId)
        return request.execute(Calendar.getInstance().timeInMillis, requestPolicy)
    }

    // This method executes the request using the "relaxed" policy. If you want you can specify another policy as last parameter (see DataProviderRequest.Policy enum for further details)
    suspend fun getDestinationInfo(publicationCode: String, countryId: Long?, regionId: Long?, cityId: Long?, requestPolicy: DataProviderRequest.Policy = DataProviderRequest.Policy.RELAXED): Result<DBCountryAndRegionAndCityAndDestinationInfo?> {
        // Null ids still produce key parts, because toString on a null Long gives "null"; country
        // 5 with no region or city yields parts "5", "null", "null", which differ from those of a
        // call that passes a region.
        val hash = DataStrategyHelper.makeCallHashCode(Utils.getMethodName(), publicationCode, countryId.toString(), regionId.toString(), cityId.toString())
        val request = GetDestinationInfoDataProviderRequest(context, api, db, strategyDefault, hash, publicationCode, countryId, regionId, cityId)
        return request.execute(Calendar.getInstance().timeInMillis, requestPolicy)
    }

    // This method executes the request using the "relaxed" policy. If you want you can specify another policy as last parameter (see DataProviderRequest.Policy enum for further details)
    suspend fun getAccommodationReviews(publicationCode: String, accommodationId: Long, requestPolicy: DataProviderRequest.Policy = DataProviderRequest.Policy.RELAXED): Result<List<DBReview>> {
        val hash = DataStrategyHelper.makeCallHashCode(Utils.getMethodName(), publicationCode, accommodationId.toString())
        // Keyed by publication code and accommodation id, and read with the shared default
        // strategy.
        val request = GetAccommodationReviewsDataProviderRequest(context, api, db, strategyDefault, hash, publicationCode, accommodationId)
        return request.execute(Calendar.getInstance().timeInMillis, requestPolicy)
    }

    // This method executes the request using the "relaxed" policy. If you want you can specify another policy as last parameter (see DataProviderRequest.Policy enum for further details)
    suspend fun getBookingExtras(bookingNumber: Long, requestPolicy: DataProviderRequest.Policy = DataProviderRequest.Policy.RELAXED): Result<List<DBBookingExtra>> {
        // A fresh extras strategy is built on every call, so any state it holds lasts only for
        // this request.
        val strategyExtras = BookingExtrasDataStrategy(
            context
        )
        // Keyed by booking number under this method's name, apart from the details and documents
        // keys of the same booking.
        val hash = DataStrategyHelper.makeCallHashCode(Utils.getMethodName(), bookingNumber.toString())
        val request =
            GetBookingExtrasDataProviderRequest(context, api, db, strategyExtras, hash, bookingNumber)
        return request.execute(Calendar.getInstance().timeInMillis, requestPolicy)
    }

    // This method executes the request using the "relaxed" policy. If you want you can specify another policy as last parameter (see DataProviderRequest.Policy enum for further details)
    suspend fun getBookingExcursions(bookingNumber: Long, requestPolicy: DataProviderRequest.Policy = DataProviderRequest.Policy.RELAXED):  Result<List<DBAccommodationExcursion>> {
        val hash = DataStrategyHelper.makeCallHashCode(Utils.getMethodName(), bookingNumber.toString())
        // Excursions use the default strategy, not the bookings strategy, even though they are
        // looked up by booking number.
        val request = GetBookingExcursionsDataProviderRequest(context, api, db, strategyDefault, hash, bookingNumber)
        return request.execute(Calendar.getInstance().timeInMillis, requestPolicy)
    }

    suspend fun updateBookingPriceOverview(bookingNumber: Long, bookingPriceOverview: BookingPriceOverview, callback: DataProviderCallback<DataProviderResponse<Boolean>>) {
        try {
            // Any exception from the database update is caught below and replaced by an
            // UnexpectedException, so the original cause does not reach the callback.
            db.updateBookingPriceOverview(bookingNumber, bookingPriceOverview)
            callback.onSuccess(DataProviderResponse(true, true))
        } catch(e: Exception) {
            callback.onError(DataProviderResponse(false, null, null, UnexpectedException()))
        }
        // Runs after whichever of onSuccess or onError was called, so callers can treat it as the
        // end of the update.
        callback.onComplete()
    }
}
