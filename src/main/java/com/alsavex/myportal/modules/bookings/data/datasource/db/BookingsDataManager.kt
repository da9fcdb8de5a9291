/*
 * Keeps the bookings module's local database in step with the API and reads stored data back as
 * entity graphs. Save methods take API responses or ready-made DB entities, turn API data into DB
 * entities through mappers and BookingsDataManagerHelper, and write each part through its own
 * static DB helper. Get methods load a root row (booking, accommodation, city, region or country)
 * and then fill its child lists with one extra helper query each, keyed by booking number or by id
 * plus publication code. A getter only returns what an earlier save stored. The catalog objects
 * are used only to filter incoming bookings by publication code.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.db

import android.content.Context

import com.alsavex.myportal.modules.bookings.data.BookingsDataProvider
import com.alsavex.myportal.modules.bookings.data.datasource.api.entities.ApiBooking
import com.alsavex.myportal.modules.bookings.data.datasource.api.responses.AccommodationApiResponse
import com.alsavex.myportal.modules.bookings.data.datasource.api.responses.AccommodationReviewsApiResponse
import com.alsavex.myportal.modules.bookings.data.datasource.api.responses.BookingDetailsApiResponse
import com.alsavex.myportal.modules.bookings.data.datasource.api.responses.BookingDocumentsApiResponse
import com.alsavex.myportal.modules.bookings.data.datasource.api.responses.BookingsAndVouchersApiResponse
import com.alsavex.myportal.modules.bookings.data.datasource.mappers.ApiAccommodationReviewToDBReviewMapper
import com.alsavex.myportal.modules.bookings.data.datasource.mappers.ApiAccommodationToDBAccommodationMapper
import com.alsavex.myportal.modules.bookings.data.datasource.mappers.ApiBookingDocumentToDBBookingDocumentMapper
import com.alsavex.myportal.modules.bookings.data.datasource.mappers.ApiBookingToDBBookingMapper
import com.alsavex.myportal.modules.bookings.domain.entities.BookingPriceOverview
import com.alsavex.myportal.modules.data.datasource.db.entities.DBAccommodation
import com.alsavex.myportal.modules.data.datasource.db.entities.DBAccommodationExcursion
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBooking
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBookingDocument
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBookingExtra
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBookingsAndVouchers
import com.alsavex.myportal.modules.data.datasource.db.entities.DBCity
import com.alsavex.myportal.modules.data.datasource.db.entities.DBCountry
import com.alsavex.myportal.modules.data.datasource.db.entities.DBCountryAndRegionAndCityAndDestinationInfo
import com.alsavex.myportal.modules.data.datasource.db.entities.DBDestinationInfo
import com.alsavex.myportal.modules.data.datasource.db.entities.DBExpertTipType
import com.alsavex.myportal.modules.data.datasource.db.entities.DBRegion
import com.alsavex.myportal.modules.data.datasource.db.entities.DBReview
import com.alsavex.myportal.modules.data.datasource.db.entities.DBVoucher
import com.alsavex.myportal.modules.data.datasource.db.helpers.DBAccommodationExcursionHelper
import com.alsavex.myportal.modules.data.datasource.db.helpers.DBAccommodationImagesHelper
import com.alsavex.myportal.modules.data.datasource.db.helpers.DBAccommodationsHelper
import com.alsavex.myportal.modules.data.datasource.db.helpers.DBBookingAccommodationsHelper
import com.alsavex.myportal.modules.data.datasource.db.helpers.DBBookingDocumentsHelper
import com.alsavex.myportal.modules.data.datasource.db.helpers.DBBookingExtraHelper
import com.alsavex.myportal.modules.data.datasource.db.helpers.DBBookingPreferencesHelper
import com.alsavex.myportal.modules.data.datasource.db.helpers.DBBookingPriceDetailsHelper
import com.alsavex.myportal.modules.data.datasource.db.helpers.DBBookingPriceOverviewHelper
import com.alsavex.myportal.modules.data.datasource.db.helpers.DBBookingSkiMaterialHelper
import com.alsavex.myportal.modules.data.datasource.db.helpers.DBBookingsHelper
import com.alsavex.myportal.modules.data.datasource.db.helpers.DBCityHelper
import com.alsavex.myportal.modules.data.datasource.db.helpers.DBCityImagesHelper
import com.alsavex.myportal.modules.data.datasource.db.helpers.DBCountryHelper
import com.alsavex.myportal.modules.data.datasource.db.helpers.DBCountryImagesHelper
import com.alsavex.myportal.modules.data.datasource.db.helpers.DBDestinationInfoHelper
import com.alsavex.myportal.modules.data.datasource.db.helpers.DBExpertTipHelper
import com.alsavex.myportal.modules.data.datasource.db.helpers.DBFacilitiesHelper
import com.alsavex.myportal.modules.data.datasource.db.helpers.DBParticipantsHelper
import com.alsavex.myportal.modules.data.datasource.db.helpers.DBRatingHelper
import com.alsavex.myportal.modules.data.datasource.db.helpers.DBRegionHelper
import com.alsavex.myportal.modules.data.datasource.db.helpers.DBRegionImagesHelper
import com.alsavex.myportal.modules.data.datasource.db.helpers.DBReviewHelper
import com.alsavex.myportal.modules.data.datasource.db.helpers.DBServiceBusTransferHelper
import com.alsavex.myportal.modules.data.datasource.db.helpers.DBServiceBusesHelper
import com.alsavex.myportal.modules.data.datasource.db.helpers.DBServiceFlightsHelper
import com.alsavex.myportal.modules.data.datasource.db.helpers.DBServiceTransferHelper
import com.alsavex.myportal.modules.data.datasource.db.helpers.DBServicesHelper
import com.alsavex.myportal.modules.data.datasource.db.helpers.DBTravelGuideHelper
import com.alsavex.myportal.modules.data.datasource.db.helpers.DBVouchersHelper
import com.alsavex.myportal.modules.vouchers.data.datasource.api.entities.ApiVoucher
import com.alsavex.myportal.modules.vouchers.data.datasource.mappers.ApiVoucherToDBVoucherMapper
import com.welriria.core.configurations.CatalogConfigurations
import com.welriria.core.configurations.domain.usercatalog.UserCatalog

/**
 * Holds no cached data of its own: every call reads or writes the database through the helpers.
 * The context passed in is handed to every helper call and used to build the catalog objects.
 */
class BookingsDataManager(private val context: Context) {

    /**
     * Maps the parts of a booking-details response to DB children and decides which API bookings
     * may be stored.
     */
    private val dataManagerUtils = BookingsDataManagerHelper()
    /**
     * Used with userCatalog only in getValidPublicationCodes, to compare contact domain APIs
     * across publication codes.
     */
    private val catalogConfigurations = CatalogConfigurations(context)
    private val userCatalog = UserCatalog(context)

    /**
     * Does nothing when the response or its data is null, so stored bookings and vouchers are
     * kept. When data is present, bookings are written before vouchers, and a null voucher list
     * inside the data deletes all stored vouchers.
     */
    fun saveBookingsAndVouchers(apiResponse: BookingsAndVouchersApiResponse?) {
        apiResponse?.data?.let { data ->
            saveApiBookingList(data.bookings)
            saveApiVoucherList(data.vouchers)
        }
    }

    /**
     * Bundles the booking list, with only accommodations attached, and the full voucher list into
     * one result.
     */
    fun getAllBookingsAndVouchers(): DBBookingsAndVouchers {
        return DBBookingsAndVouchers(
            getAllBookings(),
            getAllVouchers()
        )
    }

    /**
     * Attaches only accommodations to each booking. The other child lists stay as the bookings
     * helper returned them; getBooking fills those for one booking. A null list from the helper is
     * returned as null.
     */
    private fun getAllBookings(): List<DBBooking>? {
        val bookings = DBBookingsHelper.getAllBookings(context)

        // Uses safe calls because both the list and its elements are nullable; a null element is
        // skipped and stays in the list.
        bookings?.forEach {
            it?.accommodations = DBBookingAccommodationsHelper.getBookingAccommodations(context, it?.bookingNumber)
        }

        return bookings
    }

    private fun getAllVouchers(): List<DBVoucher> {
        return DBVouchersHelper.getAllVouchers(context)
    }

    /**
     * Returns null when no booking is stored under the number. Otherwise it attaches eleven child
     * parts, from accommodations to ski materials, each read with its own helper query for the
     * same booking number, so the result mirrors what saveBookingDetails and the list save wrote.
     */
    fun getBooking(bookingNumber: Long?): DBBooking? {
        val booking = DBBookingsHelper.getBooking(context, bookingNumber)

        if (booking != null) {
            booking.accommodations = DBBookingAccommodationsHelper.getBookingAccommodations(context, bookingNumber)
            booking.preferences = DBBookingPreferencesHelper.getBookingPreferences(context, bookingNumber)
            booking.participants = DBParticipantsHelper.getBookingParticipants(context, bookingNumber)
            booking.totalPrice = DBBookingPriceOverviewHelper.getBookingPrice(context, bookingNumber)
            booking.priceDetails = DBBookingPriceDetailsHelper.getBookingPriceDetails(context, bookingNumber)
            booking.services = DBServicesHelper.getBookingServices(context, bookingNumber)
            booking.flights = DBServiceFlightsHelper.getBookingFlights(context, bookingNumber)
            booking.buses = DBServiceBusesHelper.getBookingBuses(context, bookingNumber)
            booking.busTransfers = DBServiceBusTransferHelper.getBookingTransfers(context, bookingNumber)
            booking.transfers = DBServiceTransferHelper.getBookingTransfers(context, bookingNumber)
            booking.skiMaterials = DBBookingSkiMaterialHelper.getBookingSkiMaterials(context, bookingNumber)
        }

        return booking
    }

    /**
     * Only enriches a booking already stored by the list save. If the number is unknown, or the
     * response has no details, nothing is written and the details are dropped. Accommodations and
     * other fields of the stored row are kept; only the self-service link and the child parts
     * below are replaced.
     */
    fun saveBookingDetails(bookingNumber: Long?, apiResponse: BookingDetailsApiResponse?) {
        if (apiResponse?.bookingDetails != null) {
            val existingBooking = DBBookingsHelper.getBooking(context, bookingNumber)

            if (existingBooking != null) {
                existingBooking.selfServiceLink = apiResponse.bookingDetails.selfServiceLink
                // The mapped children take the booking number from the stored row, not from the
                // parameter, so they carry the same key the row uses.
                existingBooking.preferences = dataManagerUtils.mapBookingPreferences(existingBooking.bookingNumber, apiResponse.bookingDetails)
                existingBooking.participants = dataManagerUtils.mapBookingParticipants(existingBooking.bookingNumber, apiResponse.bookingDetails)
                existingBooking.totalPrice = dataManagerUtils.mapBookingPrice(existingBooking.bookingNumber, apiResponse.bookingDetails)
                existingBooking.priceDetails = dataManagerUtils.mapBookingPriceDetails(existingBooking.bookingNumber, apiResponse.bookingDetails)
                existingBooking.services = dataManagerUtils.mapBookingServices(existingBooking.bookingNumber, apiResponse.bookingDetails)
                existingBooking.flights = dataManagerUtils.mapBookingFlights(existingBooking.bookingNumber, apiResponse.bookingDetails)
                existingBooking.buses = dataManagerUtils.mapBookingServicesBus(existingBooking.bookingNumber, apiResponse.bookingDetails)
                existingBooking.busTransfers = dataManagerUtils.mapBookingServicesBusTransfer(existingBooking.bookingNumber, apiResponse.bookingDetails)
                existingBooking.transfers = dataManagerUtils.mapBookingServicesTransfer(existingBooking.bookingNumber, apiResponse.bookingDetails)
                existingBooking.skiMaterials = dataManagerUtils.mapBookingSkiMaterial(existingBooking.bookingNumber, apiResponse.bookingDetails)

                // Runs only after every child part has been replaced, so the helper receives the
                // full set in one call.
                DBBookingsHelper.updateBooking(context, existingBooking)
            }
        }
    }

    /**
     * Reloads the whole booking and replaces only its total price. The new price is written
     * through the price-overview helper, not through updateBooking, so the other children are not
     * written again. A null overview writes nothing. A non-null overview requires a stored booking
     * for the number.
     */
    fun updateBookingPriceOverview(bookingNumber: Long?, bookingPriceOverview: BookingPriceOverview?) {
        val existingBooking = getBooking(bookingNumber)

        if (bookingPriceOverview != null) {
            // reverseMapBookingPrice turns the domain overview back into the DB form that
            // getBooking reads through DBBookingPriceOverviewHelper.
            existingBooking!!.totalPrice = dataManagerUtils.reverseMapBookingPrice(bookingPriceOverview)
            DBBookingPriceOverviewHelper.updateBookingPrice(context, existingBooking)
        }
    }

    /**
     * A null documents list writes nothing and keeps stored documents. An empty list is still
     * mapped and passed to updateBookingDocuments for this booking.
     */
    fun saveBookingDocuments(bookingNumber: Long, apiResponse: BookingDocumentsApiResponse?) {
        if (apiResponse?.documents != null) {
            val apiDocumentsList = ApiBookingDocumentToDBBookingDocumentMapper(
                bookingNumber,
                false
            ).map(apiResponse.documents)
            DBBookingDocumentsHelper.updateBookingDocuments(context, bookingNumber, apiDocumentsList)
        }
    }

    fun getBookingDocuments(bookingNumber: Long): List<DBBookingDocument> {
        return DBBookingDocumentsHelper.getBookingDocuments(context, bookingNumber)
    }

    /**
     * Finds the document by booking number together with its type, name and URL, and returns the
     * helper's Boolean result unchanged.
     */
    fun setBookingDocumentAsNotNew(bookingNumber: Long, documentType: String, documentName: String, documentUrl: String): Boolean {
        return DBBookingDocumentsHelper.setBookingDocumentAsNotNew(context, bookingNumber, documentType, documentName, documentUrl)
    }

    /**
     * Works on all ski materials of the booking at once and returns the helper's Boolean result.
     */
    fun setBookingSkiMaterialsAsNotNew(bookingNumber: Long): Boolean {
        return DBBookingSkiMaterialHelper.setSkiMaterialsAsNotNew(context, bookingNumber)
    }

    /**
     * Requires a non-null publication code whenever the response is non-null. The accommodation
     * row is written first. Country, region, city, facilities, ratings summary and travel guides
     * are then written only when the mapped accommodation has them, so a null part leaves any
     * stored data for it unchanged.
     */
    fun saveAccommodation(apiResponse: AccommodationApiResponse?, publicationCode: String?) {
        if (apiResponse != null) {
            val accommodationMapper = ApiAccommodationToDBAccommodationMapper(publicationCode!!)

            if (apiResponse.accommodation != null) {
                // The mapper may return null, and then nothing at all is written.
                val accommodation = accommodationMapper.map(apiResponse.accommodation)

                if (accommodation != null) {
                    DBAccommodationsHelper.insertOrUpdateAccommodation(context, accommodation)

                    if (accommodation.country != null) {
                        DBCountryHelper.createOrUpdateCountry(context, accommodation.country)
                    }

                    if (accommodation.region != null) {
                        DBRegionHelper.createOrUpdateRegion(context, accommodation.region)
                    }

                    if (accommodation.city != null) {
                        DBCityHelper.createOrUpdateCity(context, accommodation.city)
                    }

                    // Facilities, ratings and travel guides are keyed by accommodation id plus
                    // publication code, the same pair getAccommodation reads them with.
                    if (accommodation.facilities != null) {
                        DBFacilitiesHelper.updateFacilities(
                            context,
                            accommodation.facilities,
                            accommodation.accommodationId,
                            publicationCode
                        )
                    }

                    if (accommodation.userRatingsSummary != null) {
                        DBRatingHelper.updateAccommodationRatingsSummary(
                            context,
                            accommodation.userRatingsSummary,
                            accommodation.accommodationId,
                            publicationCode
                        )
                    }

                    if (accommodation.travelGuides != null) {
                        DBTravelGuideHelper.updateTravelGuidesByAccommodation(
                            context,
                            accommodation.accommodationId,
                            publicationCode,
                            accommodation.travelGuides
                        )
                    }
                }
            }
        }
    }

    /**
     * Returns null when no accommodation row matches the id and publication code. Otherwise it
     * attaches images, places, facilities, ratings summary and travel guides, each from its own
     * helper query.
     */
    fun getAccommodation(accommodationId: Long?, publicationCode: String?): DBAccommodation? {
        val accommodation = DBAccommodationsHelper.getAccommodation(
            context,
            accommodationId,
            publicationCode
        )

        if (accommodation != null) {
            accommodation.images = DBAccommodationImagesHelper.getAccommodationImages(
                context,
                accommodationId,
                publicationCode
            )

            // Places are resolved as a chain through stored ids. For example, an accommodation
            // with cityId 12 loads city 12; that city's regionId, say 4, loads region 4; that
            // region's countryId loads the country. If the city is missing, region and country
            // stay as the accommodation row had them.
            accommodation.city = DBCityHelper.getCity(context, accommodation.cityId, publicationCode)
            val city = accommodation.city

            if (city != null) {
                accommodation.region = DBRegionHelper.getRegion(context, city.regionId, publicationCode)
                val region = accommodation.region

                if (region != null) {
                    accommodation.country = DBCountryHelper.getCountry(context, region.countryId, publicationCode)
                }
            }

            accommodation.facilities = DBFacilitiesHelper.getAccommodationFacilities(
                context,
                accommodationId,
                publicationCode
            )

            accommodation.userRatingsSummary = DBRatingHelper.getAccommodationRatingsSummary(
                context,
                accommodationId,
                publicationCode
            )

            accommodation.travelGuides = DBTravelGuideHelper.getTravelGuidesByAccommodation(
                context,
                accommodationId,
                publicationCode
            )
        }

        return accommodation
    }

    /**
     * Writes the city row first, then images, expert tips and travel guides, each only when
     * non-null. A null list leaves that stored data unchanged. Every part is keyed by the city's
     * own id and publication code.
     */
    fun saveCityDetails(dbCity: DBCity) {
        DBCityHelper.createOrUpdateCity(context, dbCity)

        if (dbCity.images != null) {
            DBCityImagesHelper.updateCityImages(
                context,
                dbCity.cityId,
                dbCity.publicationCode,
                dbCity.images
            )
        }

        // Expert tips for cities, regions and countries share one helper and are told apart by the
        // type value, so the CITY value here must match the one used in getCityDetails.
        if (dbCity.expertTipList != null) {
            DBExpertTipHelper.updateExpertTips(
                context,
                dbCity.cityId,
                DBExpertTipType.CITY.value,
                dbCity.publicationCode,
                dbCity.expertTipList
            )
        }

        if (dbCity.travelGuides != null) {
            DBTravelGuideHelper.updateTravelGuidesByCity(
                context,
                dbCity.cityId,
                dbCity.publicationCode,
                dbCity.travelGuides
            )
        }
    }

    /**
     * Returns null when the city is not stored. Otherwise images, CITY-type expert tips and travel
     * guides are attached. Images use the parameter id, the other lists use the stored row's id.
     */
    fun getCityDetails(cityId: Long?, publicationCode: String?): DBCity? {
        val dbCity = DBCityHelper.getCity(context, cityId, publicationCode)

        if (dbCity != null) {
            dbCity.images = DBCityImagesHelper.getCityImages(context, cityId, publicationCode)
            dbCity.expertTipList = DBExpertTipHelper.getExpertTipList(context, dbCity.cityId, DBExpertTipType.CITY.value, publicationCode)
            dbCity.travelGuides = DBTravelGuideHelper.getTravelGuidesByCity(context, dbCity.cityId, publicationCode)
        }

        return dbCity
    }

    /**
     * Looks up destination info by all three place ids plus publication code in a single helper
     * query.
     */
    fun getDestinationInfo(cityId: Long?, regionId: Long?, countryId: Long?, publicationCode: String?): DBDestinationInfo? {
        return DBDestinationInfoHelper.getDestinationInfo(context, cityId, regionId, countryId, publicationCode)
    }

    fun saveDestinationInfoDetails(dbDestinationInfo: DBDestinationInfo) {
        DBDestinationInfoHelper.createOrUpdateDestinationInfo(context, dbDestinationInfo)
    }

    /**
     * Follows the same order and null rules as saveCityDetails, with expert tips stored under the
     * REGION type value.
     */
    fun saveRegionDetails(dbRegion: DBRegion) {
        DBRegionHelper.createOrUpdateRegion(context, dbRegion)

        if (dbRegion.images != null) {
            DBRegionImagesHelper.updateRegionImages(
                context,
                dbRegion.regionId,
                dbRegion.publicationCode,
                dbRegion.images
            )
        }

        if (dbRegion.expertTipList != null) {
            DBExpertTipHelper.updateExpertTips(
                context,
                dbRegion.regionId,
                DBExpertTipType.REGION.value,
                dbRegion.publicationCode,
                dbRegion.expertTipList
            )
        }

        if (dbRegion.travelGuides != null) {
            DBTravelGuideHelper.updateTravelGuidesByRegion(
                context,
                dbRegion.regionId,
                dbRegion.publicationCode,
                dbRegion.travelGuides
            )
        }
    }

    /**
     * Mirrors saveRegionDetails. It returns null when the region is not stored, and otherwise
     * attaches images, REGION-type expert tips and travel guides.
     */
    fun getRegionDetails(regionId: Long?, publicationCode: String?): DBRegion? {
        val dbRegion = DBRegionHelper.getRegion(context, regionId, publicationCode)

        if (dbRegion != null) {
            dbRegion.images = DBRegionImagesHelper.getRegionImages(context, regionId, publicationCode)
            dbRegion.expertTipList = DBExpertTipHelper.getExpertTipList(context, dbRegion.regionId, DBExpertTipType.REGION.value, publicationCode)
            dbRegion.travelGuides = DBTravelGuideHelper.getTravelGuidesByRegion(context, dbRegion.regionId, publicationCode)
        }

        return dbRegion
    }

    /**
     * Same pattern as the region and city saves, but without travel guides, since countries have
     * none in this class.
     */
    fun saveCountryDetails(dbCountry: DBCountry) {
        DBCountryHelper.createOrUpdateCountry(context, dbCountry)

        if (dbCountry.images != null) {
            DBCountryImagesHelper.updateCountryImages(
                context,
                dbCountry.countryId,
                dbCountry.publicationCode,
                dbCountry.images
            )
        }

        if (dbCountry.expertTipList != null) {
            DBExpertTipHelper.updateExpertTips(
                context,
                dbCountry.countryId,
                DBExpertTipType.COUNTRY.value,
                dbCountry.publicationCode,
                dbCountry.expertTipList
            )
        }
    }

    /**
     * Returns null when the country is not stored. Otherwise it attaches images and COUNTRY-type
     * expert tips, matching what saveCountryDetails writes.
     */
    fun getCountryDetails(countryId: Long?, publicationCode: String?): DBCountry? {
        val dbCountry = DBCountryHelper.getCountry(context, countryId, publicationCode)

        if (dbCountry != null) {
            dbCountry.images = DBCountryImagesHelper.getCountryImages(context, countryId, publicationCode)
            dbCountry.expertTipList = DBExpertTipHelper.getExpertTipList(context, dbCountry.countryId, DBExpertTipType.COUNTRY.value, publicationCode)
        }

        return dbCountry
    }

    /**
     * Runs four separate lookups with the same publication code. Each part can be null on its own,
     * for example a stored country with no stored city, and the combined object is still returned.
     */
    fun getCountryAndRegionAndCityAndDestinationInfoDetails(
        publicationCode: String,
        countryId: Long?,
        regionId: Long?,
        cityId: Long?
    ): DBCountryAndRegionAndCityAndDestinationInfo {
        return DBCountryAndRegionAndCityAndDestinationInfo(
            getCountryDetails(countryId, publicationCode),
            getRegionDetails(regionId, publicationCode),
            getCityDetails(cityId, publicationCode),
            getDestinationInfo(cityId, regionId, countryId, publicationCode)
        )
    }

    /**
     * Excursions are keyed by booking number only, and a new helper instance is created for each
     * call.
     */
    fun getBookingExcursions(bookingNumber: Long): List<DBAccommodationExcursion> {
        return DBAccommodationExcursionHelper().getAccommodationExcursions(context, bookingNumber)
    }

    /**
     * Passes the whole list to the helper for this booking number.
     */
    fun saveBookingExcursions(dbBookingExcursionsList: List<DBAccommodationExcursion>, bookingNumber: Long) {
        DBAccommodationExcursionHelper().updateAccommodationExcursions(context, bookingNumber, dbBookingExcursionsList)
    }

    /**
     * A null reviews list writes nothing. When reviews are present, the accommodation id and
     * publication code must be non-null. Each API review maps to exactly one DB review, and the
     * full list is handed to the helper together with the key pair.
     */
    fun saveAccommodationReviews(apiResponse: AccommodationReviewsApiResponse?, accommodationId: Long?, publicationCode: String?) {
        if (apiResponse?.reviews != null) {
            val accommodationReviewMapper = ApiAccommodationReviewToDBReviewMapper(accommodationId!!, publicationCode!!)
            val accommodationReviews = mutableListOf<DBReview>()

            apiResponse.reviews.forEach {
                accommodationReviews.add(accommodationReviewMapper.map(it))
            }

            DBReviewHelper.updateAccommodationReviews(context, accommodationReviews, accommodationId, publicationCode)
        }
    }

    /**
     * Attaches rating categories to each stored review with one extra query per review, matched by
     * review id within the accommodation and publication code. With three reviews that makes four
     * queries in all.
     */
    fun getAccommodationReviews(accommodationId: Long?, publicationCode: String?): List<DBReview> {
        val accommodationReviews = DBReviewHelper.getAccommodationReviews(context, accommodationId, publicationCode)

        if (accommodationReviews.isNullOrEmpty().not()) {
            accommodationReviews?.forEach {
                it.ratingsCategories = DBRatingHelper.getAccommodationReviewRatings(context, accommodationId, publicationCode, it.reviewId)
            }
        }

        return accommodationReviews
    }

    /**
     * A null list writes nothing and keeps stored bookings, unlike vouchers, where a null list
     * deletes all. The valid publication codes are computed once per call. Only bookings accepted
     * by checkValidBooking with those codes, and mapped to a non-null entity, reach
     * updateBookings, which may therefore get an empty list.
     */
    private fun saveApiBookingList(apiBookingList: List<ApiBooking>?) {
        if (apiBookingList != null) {
            val apiBookingMapper = ApiBookingToDBBookingMapper()
            val dbBookingList = mutableListOf<DBBooking>()
            val validPublicationCodes = getValidPublicationCodes()

            apiBookingList.forEach {
                if (dataManagerUtils.checkValidBooking(it, validPublicationCodes)) {
                    val dbBooking = apiBookingMapper.map(it)
                    if (dbBooking != null) dbBookingList.add(dbBooking)
                }
            }

            DBBookingsHelper.updateBookings(context, dbBookingList)
        }
    }

    /**
     * A non-null list, even an empty one, is mapped as a whole and passed to updateVouchers. A
     * null list deletes every stored voucher.
     */
    private fun saveApiVoucherList(apiVoucherList: List<ApiVoucher>?) {
        if (apiVoucherList != null) {
            val dbVouchers = ApiVoucherToDBVoucherMapper().map(apiVoucherList)
            DBVouchersHelper.updateVouchers(context, dbVouchers)
        } else {
            DBVouchersHelper.deleteAll(context)
        }
    }

    /**
     * The booking number must be non-null here even though the parameter type allows null.
     */
    fun getBookingExtras(bookingNumber: Long?): List<DBBookingExtra> {
        val dbBookingExtraHelper = DBBookingExtraHelper()
        return dbBookingExtraHelper.getBookingExtras(context, bookingNumber!!)
    }

    /**
     * Keeps only extras whose type names a known BookingExtraType and drops the rest silently. The
     * kept list is passed to the helper even when it is empty.
     */
    fun saveBookingExtras(bookingNumber: Long, extras: List<DBBookingExtra>) {
        val dbExtras = mutableListOf<DBBookingExtra>()

        for (extra in extras) {
            if (isValidExtra(extra)) {
                dbExtras.add(extra)
            }
        }

        val dbBookingExtraHelper = DBBookingExtraHelper()
        dbBookingExtraHelper.updateBookingExtras(context, bookingNumber, dbExtras)
    }

    /**
     * Compares ignoring case, so a type of "ABC" matches an identifier "abc". It returns at the
     * first match, and a null type never matches a non-null identifier.
     */
    private fun isValidExtra(extra: DBBookingExtra): Boolean {
        for (type in BookingsDataProvider.BookingExtraType.values()) {
            if (type.identifier.equals(extra.type, true)) {
                return true
            }
        }

        return false
    }

    // Publication codes that share the contact domain API of the current publication code
    private fun getValidPublicationCodes(): List<String> {
        // The result can include the current code itself when it appears in allPublicationCodes.
        val validPublicationCodes = mutableListOf<String>()
        val currentPublicationCode = userCatalog.currentPublicationCode
        val currentContactDomainApi = catalogConfigurations.getContactDomainApi(currentPublicationCode)

        for (publicationCode in catalogConfigurations.allPublicationCodes) {
            val contactDomainApi = catalogConfigurations.getContactDomainApi(publicationCode)
            // The null check means a code with no contact domain API never matches. If the current
            // code has none, the list is empty. For example, with codes A, B and C on domains x, x
            // and y and current code A, the result is [A, B].
            if (contactDomainApi != null && contactDomainApi == currentContactDomainApi) {
                validPublicationCodes.add(publicationCode)
            }
        }

        return validPublicationCodes
    }
}
