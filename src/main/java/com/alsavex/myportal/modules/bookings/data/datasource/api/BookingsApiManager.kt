/*
 * Wraps the booking and product endpoints of two Retrofit services behind authenticated calls that
 * return typed response objects. Each public method passes executeAuthenticated, inherited from
 * ApiManager, the shared login token provider and a lambda that turns a token and token type into
 * a Retrofit Call. The Call's type sets the method's return type. Booking-scoped requests put the
 * contact domain of the current publication code in the path, while product requests take a
 * publication code from the caller. All but the reviews request go through the mobile backend
 * interface and send AppIdentifier and AppVersion headers along with Authorization and Accept.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.api

import android.content.Context

import com.alsavex.myportal.modules.bookings.data.datasource.api.responses.AccommodationApiResponse
import com.alsavex.myportal.modules.bookings.data.datasource.api.responses.AccommodationReviewsApiResponse
import com.alsavex.myportal.modules.bookings.data.datasource.api.responses.BookingDetailsApiResponse
import com.alsavex.myportal.modules.bookings.data.datasource.api.responses.BookingDocumentsApiResponse
import com.alsavex.myportal.modules.bookings.data.datasource.api.responses.BookingExcursionsApiResponse
import com.alsavex.myportal.modules.bookings.data.datasource.api.responses.BookingExtrasApiResponse
import com.alsavex.myportal.modules.bookings.data.datasource.api.responses.BookingsAndVouchersApiResponse
import com.alsavex.myportal.modules.bookings.data.datasource.api.responses.DestinationInfoApiResponse
import com.alsavex.myportal.modules.login.data.datasource.api.LoginTokenProvider
import com.welriria.core.configurations.CatalogConfigurations
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.data.datasource.api.ApiConfig
import com.welriria.core.data.datasource.api.ApiManager
import com.welriria.core.data.datasource.api.ApiParams
import com.welriria.core.data.datasource.api.exception.ApiException

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The constructor arguments go straight to ApiManager. The methods below then use context,
 * apiParams and userCatalog as inherited members, not as constructor parameters.
 */
class BookingsApiManager(
    apiConfig: ApiConfig,
    apiParams: ApiParams,
    context: Context,
    userCatalog: UserCatalog
) : ApiManager(context, apiConfig, apiParams, userCatalog) {

    /**
     * This field and the ones after it are set in declaration order once the ApiManager
     * constructor has run. Every request hands the token provider to executeAuthenticated, and
     * that call supplies the token and tokenType the lambdas receive.
     */
    private val loginTokenProvider = LoginTokenProvider.getInstance(context)
    private val catalogConfigurations = CatalogConfigurations(context)
    /**
     * The two proxies differ only in the factory that builds them, getApi or getApiMobileBackend,
     * and in the interface they implement. Which one a method uses decides which service answers
     * it.
     */
    private val apiGatewayEndpoints: BookingsGatewayApiRest = this.getApi(BookingsGatewayApiRest::class.java)
    private val apiMobileBackendEndpoints: BookingsMobileBackendApiRest = this.getApiMobileBackend(BookingsMobileBackendApiRest::class.java)

    /**
     * This is read again on every request, so a change to the current publication code applies to
     * the next call. The !! turns a missing contact domain into a NullPointerException instead of
     * a path segment built from null.
     */
    private fun getContactDomainApi(): String {
        return catalogConfigurations.getContactDomainApi(userCatalog.getCurrentPublicationCode())!!
    }

    @Throws(ApiException::class)
    fun getBookingsAndVouchers(): BookingsAndVouchersApiResponse {
        // Headers and the contact domain are computed inside the lambda. That way they match the
        // token and tokenType handed in at the moment the Call is built.
        return executeAuthenticated(loginTokenProvider) { token, tokenType ->
            apiMobileBackendEndpoints.getBookings(
                contactDomain = getContactDomainApi(),
                authorization = apiParams.getHeaderAuthorization(token, tokenType),
                accept = apiParams.headerAccept,
                appIdentifier = apiParams.headerAppIdentifier,
                appVersion = apiParams.getHeaderAppVersion(context)
            )
        }
    }

    /**
     * The booking number fills the {bookingNumber} path segment. For example, 4711 requests
     * "{contactDomain}/bookings/4711".
     */
    @Throws(ApiException::class)
    fun getBookingDetails(bookingNumber: Long): BookingDetailsApiResponse {
        return executeAuthenticated(loginTokenProvider) { token, tokenType ->
            apiMobileBackendEndpoints.getBookingDetails(
                contactDomain = getContactDomainApi(),
                bookingNumber = bookingNumber,
                authorization = apiParams.getHeaderAuthorization(token, tokenType),
                accept = apiParams.headerAccept,
                appIdentifier = apiParams.headerAppIdentifier,
                appVersion = apiParams.getHeaderAppVersion(context)
            )
        }
    }

    @Throws(ApiException::class)
    fun getBookingDocuments(bookingNumber: Long): BookingDocumentsApiResponse {
        // This request uses the same path as getBookingDetails with "/documents" appended, and the
        // same header set.
        return executeAuthenticated(loginTokenProvider) { token, tokenType ->
            apiMobileBackendEndpoints.getBookingDocuments(
                contactDomain = getContactDomainApi(),
                bookingNumber = bookingNumber,
                authorization = apiParams.getHeaderAuthorization(token, tokenType),
                accept = apiParams.headerAccept,
                appIdentifier = apiParams.headerAppIdentifier,
                appVersion = apiParams.getHeaderAppVersion(context)
            )
        }
    }

    @Throws(ApiException::class)
    fun getBookingExtras(bookingNumber: Long): BookingExtrasApiResponse {
        // Unlike details and documents, the booking number is sent as a query parameter here. For
        // example, 4711 gives "{contactDomain}/extras?bookingNumber=4711". Named arguments let it
        // be listed out of the interface's parameter order.
        return executeAuthenticated(loginTokenProvider) { token, tokenType ->
            apiMobileBackendEndpoints.getBookingExtras(
                contactDomain = getContactDomainApi(),
                authorization = apiParams.getHeaderAuthorization(token, tokenType),
                bookingNumber = bookingNumber,
                accept = apiParams.headerAccept,
                appIdentifier = apiParams.headerAppIdentifier,
                appVersion = apiParams.getHeaderAppVersion(context)
            )
        }
    }

    @Throws(ApiException::class)
    fun getDestinationInfo(publicationCode: String, countryId: Long?, regionId: Long?, cityId: Long?): DestinationInfoApiResponse {
        // The three location ids are passed by position after the named headers. This compiles
        // only because each argument still sits in its own parameter slot. Retrofit leaves out
        // null query values, so countryId 12 with null region and city requests
        // "…/destinationInfo?countryId=12".
        return executeAuthenticated(loginTokenProvider) { token, tokenType ->
            apiMobileBackendEndpoints.getDestinationInfo(publicationCode,
                authorization = apiParams.getHeaderAuthorization(token, tokenType),
                accept = apiParams.headerAccept,
                appIdentifier = apiParams.headerAppIdentifier,
                appVersion = apiParams.getHeaderAppVersion(context),
                countryId,
                regionId,
                cityId
            )
        }
    }

    @Throws(ApiException::class)
    fun getAccommodation(publicationCode: String, accommodationId: Long): AccommodationApiResponse {
        // The publication code comes from the caller here, not from userCatalog. That lets product
        // data be fetched for a publication other than the current one.
        return executeAuthenticated(loginTokenProvider) { token, tokenType ->
            apiMobileBackendEndpoints.getAccommodation(
                publicationCode,
                accommodationId,
                authorization = apiParams.getHeaderAuthorization(token, tokenType),
                accept = apiParams.headerAccept,
                appIdentifier = apiParams.headerAppIdentifier,
                appVersion = apiParams.getHeaderAppVersion(context)
            )
        }
    }

    /**
     * This method hits the same accommodation path as getAccommodation plus a fixed include query,
     * and it parses into the same response type.
     */
    @Throws(ApiException::class)
    fun getAccommodationWithUserRatingsSummary(publicationCode: String, accommodationId: Long): AccommodationApiResponse {
        return executeAuthenticated(loginTokenProvider) { token, tokenType ->
            apiMobileBackendEndpoints.getAccommodationWithUserRatingsSummary(
                publicationCode,
                accommodationId,
                authorization = apiParams.getHeaderAuthorization(token, tokenType),
                accept = apiParams.headerAccept,
                appIdentifier = apiParams.headerAppIdentifier,
                appVersion = apiParams.getHeaderAppVersion(context)
            )
        }
    }

    @Throws(ApiException::class)
    fun getAccommodationReviews(publicationCode:String, accommodationId:Long): AccommodationReviewsApiResponse {
        // This is the only request routed through the gateway proxy. It sends just the
        // Authorization and Accept headers, with no app identifier or version.
        return executeAuthenticated(loginTokenProvider) { token, tokenType ->
            apiGatewayEndpoints.getAccommodationReviews(publicationCode, accommodationId, authorization = apiParams.getHeaderAuthorization(token, tokenType), accept = apiParams.headerAccept)
        }
    }

    @Throws(ApiException::class)
    fun getBookingExcursions(bookingNumber: Long): BookingExcursionsApiResponse {
        // The booking number is the last argument, but Retrofit matches it by its @Path
        // annotation, not by position.
        return executeAuthenticated(loginTokenProvider) { token, tokenType ->
            apiMobileBackendEndpoints.getBookingExcursions(
                contactDomain = getContactDomainApi(),
                authorization = apiParams.getHeaderAuthorization(token, tokenType),
                accept = apiParams.headerAccept,
                appIdentifier = apiParams.headerAppIdentifier,
                appVersion = apiParams.getHeaderAppVersion(context),
                bookingNumber = bookingNumber
            )
        }
    }

    /**
     * Retrofit builds the implementation of this private interface at runtime through getApi. Its
     * methods are reachable only through the wrapper methods above.
     */
    private interface BookingsGatewayApiRest {

        @GET("{publicationCode}/products/accommodations/{accommodationId}/reviews")
        fun getAccommodationReviews(
            @Path("publicationCode") publicationCode: String?,
            @Path("accommodationId") accommodationId: Long,
            @Header("Authorization") authorization: String?,
            @Header("Accept") accept: String?
        ): Call<AccommodationReviewsApiResponse>

    }

    private interface BookingsMobileBackendApiRest {

        /**
         * The include list is fixed in the annotation, so every bookings request asks for the same
         * extra sections and callers cannot change it.
         */
        @GET("{contactDomain}/bookings/self?include=cancelled-corona,vouchers")
        fun getBookings(
            @Path("contactDomain") contactDomain: String?,
            @Header("Authorization") authorization: String?,
            @Header("Accept") accept: String?,
            @Header("AppIdentifier") appIdentifier: String?,
            @Header("AppVersion") appVersion: String?
        ): Call<BookingsAndVouchersApiResponse>

        @GET("{contactDomain}/bookings/{bookingNumber}")
        fun getBookingDetails(
            @Path("contactDomain") contactDomain: String?,
            @Path("bookingNumber") bookingNumber: Long,
            @Header("Authorization") authorization: String?,
            @Header("Accept") accept: String?,
            @Header("AppIdentifier") appIdentifier: String?,
            @Header("AppVersion") appVersion: String?
        ): Call<BookingDetailsApiResponse>

        @GET("{contactDomain}/bookings/{bookingNumber}/documents")
        fun getBookingDocuments(
            @Path("contactDomain") contactDomain: String?,
            @Path("bookingNumber") bookingNumber: Long,
            @Header("Authorization") authorization: String?,
            @Header("Accept") accept: String?,
            @Header("AppIdentifier") appIdentifier: String?,
            @Header("AppVersion") appVersion: String?
        ): Call<BookingDocumentsApiResponse>

        /**
         * The query parameter is nullable, and a null value would be dropped from the URL. The
         * wrapper always passes a non-null Long.
         */
        @GET("{contactDomain}/extras")
        fun getBookingExtras(
            @Path("contactDomain") contactDomain: String?,
            @Header("Authorization") authorization: String?,
            @Header("Accept") accept: String?,
            @Header("AppIdentifier") appIdentifier: String?,
            @Header("AppVersion") appVersion: String?,
            @Query("bookingNumber") bookingNumber: Long?
        ): Call<BookingExtrasApiResponse>

        /**
         * Host-relative paths in this interface begin with either a contact domain or a
         * publication code. Which one is filled in depends on whether the resource belongs to a
         * user's bookings or to the product catalogue.
         */
        @GET("{publicationCode}/products/destinationInfo")
        fun getDestinationInfo(
            @Path("publicationCode") publicationCode: String?,
            @Header("Authorization") authorization: String?,
            @Header("Accept") accept: String?,
            @Header("AppIdentifier") appIdentifier: String?,
            @Header("AppVersion") appVersion: String?,
            @Query("countryId") countryId: Long?,
            @Query("regionId") regionId: Long?,
            @Query("cityId") cityId: Long?
        ): Call<DestinationInfoApiResponse>

        @GET("{publicationCode}/products/accommodations/{accommodationId}")
        fun getAccommodation(
            @Path("publicationCode") publicationCode: String?,
            @Path("accommodationId") accommodationId: Long,
            @Header("Authorization") authorization: String?,
            @Header("Accept") accept: String?,
            @Header("AppIdentifier") appIdentifier: String?,
            @Header("AppVersion") appVersion: String?
        ): Call<AccommodationApiResponse>

        /**
         * The include query is written directly into the relative URL. Retrofit keeps it and
         * substitutes both path segments around it.
         */
        @GET("{publicationCode}/products/accommodations/{accommodationId}?include=userratingsummary")
        fun getAccommodationWithUserRatingsSummary(
            @Path("publicationCode") publicationCode: String?,
            @Path("accommodationId") accommodationId: Long,
            @Header("Authorization") authorization: String?,
            @Header("Accept") accept: String?,
            @Header("AppIdentifier") appIdentifier: String?,
            @Header("AppVersion") appVersion: String?
        ): Call<AccommodationApiResponse>

        /**
         * Excursions use their own "excursions" resource keyed by booking number, rather than a
         * sub-path of "bookings". For example, 4711 requests "{contactDomain}/excursions/4711".
         */
        @GET("{contactDomain}/excursions/{bookingNumber}")
        fun getBookingExcursions(
            @Path("contactDomain") contactDomain: String?,
            @Header("Authorization") authorization: String?,
            @Header("Accept") accept: String?,
            @Header("AppIdentifier") appIdentifier: String?,
            @Header("AppVersion") appVersion: String?,
            @Path("bookingNumber") bookingNumber: Long
        ): Call<BookingExcursionsApiResponse>

    }

}
