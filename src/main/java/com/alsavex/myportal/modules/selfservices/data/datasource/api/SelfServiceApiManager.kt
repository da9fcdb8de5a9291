/*
 * Builds and sends authenticated HTTP requests for booking drafts through two Retrofit interfaces
 * declared inside the class. Each public method runs its request inside executeAuthenticated with
 * the login token provider. That call supplies the token and token type used for the Authorization
 * header. Each request also gets the Accept, AppIdentifier and AppVersion headers, plus a
 * contact-domain path prefix looked up from the user's current publication code. The three draft
 * calls go to CheckoutApiRest, while updateBookingByBookingDraft goes to SelfServiceApiRest. The
 * methods are declared to throw ApiException, and SelfServiceDataProvider turns that into Result
 * values.
 */
package com.alsavex.myportal.modules.selfservices.data.datasource.api

import android.content.Context

import com.google.gson.Gson
import com.alsavex.myportal.modules.login.data.datasource.api.LoginTokenProvider
import com.alsavex.myportal.modules.selfservices.data.datasource.api.entities.ApiSetAncillaryRequest
import com.alsavex.myportal.modules.selfservices.data.datasource.api.responses.BookingDraftApiResponse
import com.welriria.core.configurations.CatalogConfigurations
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.data.datasource.api.ApiConfig
import com.welriria.core.data.datasource.api.ApiManager
import com.welriria.core.data.datasource.api.ApiParams
import com.welriria.core.data.datasource.api.CustomTimeout
import com.welriria.core.data.datasource.api.exception.ApiException
import com.welriria.core.data.datasource.api.responses.SuccessApiResponse

import java.util.concurrent.TimeUnit

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path

class SelfServiceApiManager(context: Context, apiConfig: ApiConfig, apiParams: ApiParams, userCatalog: UserCatalog)
	: ApiManager(context, apiConfig, apiParams, userCatalog) {

	/**
	 * Retrofit proxies are created once per manager from the base class's mobile backend and
	 * reused by every call.
	 */
	private val apiMobileBackendSelfServiceEndpoints =
		getApiMobileBackend(SelfServiceApiRest::class.java)

	private val apiMobileBackendCheckoutEndpoints =
		getApiMobileBackend(CheckoutApiRest::class.java)

	/**
	 * A single token source is passed to every executeAuthenticated call in this class.
	 */
	private val loginTokenProvider = LoginTokenProvider.getInstance(context)

	/**
	 * Used only by getContactDomainApi to resolve the path prefix.
	 */
	private val catalogConfigurations = CatalogConfigurations(context)

	@Throws(ApiException::class)
	fun getBookingDraft(bookingNumber: Long): BookingDraftApiResponse {
		// The headers and contact domain are computed inside the lambda, so they use the token and
		// tokenType handed over on that invocation. Named arguments make the interface's parameter
		// order (accept before authorization) irrelevant here.
		return executeAuthenticated(loginTokenProvider) { token, tokenType ->
			apiMobileBackendCheckoutEndpoints.getBookingDraft(
				authorization = apiParams.getHeaderAuthorization(token, tokenType),
				accept = apiParams.headerAccept,
				appIdentifier = apiParams.headerAppIdentifier,
				appVersion = apiParams.getHeaderAppVersion(context),
				contactDomain = getContactDomainApi(),
				bookingNumber = bookingNumber
			)
		}
	}

	@Throws(ApiException::class)
	fun setBookingDraftAncillary(bookingDraftId: String, setAncillaryRequest: ApiSetAncillaryRequest):
			BookingDraftApiResponse {

		// The body is serialised once, outside the lambda; only header values depend on the token.
		// With default Gson settings, null fields of the request are left out of the JSON.
		val bodyRequest = Gson().toJson(setAncillaryRequest)
		// toMediaTypeOrNull returns null only for an unparseable string, and this literal is a
		// valid media type.
		val body = bodyRequest.toRequestBody("application/json".toMediaTypeOrNull())

		return executeAuthenticated(loginTokenProvider) { token, tokenType ->
			apiMobileBackendCheckoutEndpoints.setBookingDraftAncillary(
				authorization = apiParams.getHeaderAuthorization(token, tokenType),
				accept = apiParams.headerAccept,
				appIdentifier = apiParams.headerAppIdentifier,
				appVersion = apiParams.getHeaderAppVersion(context),
				contactDomain = getContactDomainApi(),
				bookingDraftId = bookingDraftId,
				body = body
			)
		}
	}

	@Throws(ApiException::class)
	fun deleteBookingDraft(bookingNumber: Long): SuccessApiResponse {
		// Same path as getBookingDraft; the two requests differ only by HTTP method (DELETE versus
		// POST).
		return executeAuthenticated(loginTokenProvider) { token, tokenType ->
			apiMobileBackendCheckoutEndpoints.deleteBookingDraft(
				authorization = apiParams.getHeaderAuthorization(token, tokenType),
				accept = apiParams.headerAccept,
				appIdentifier = apiParams.headerAppIdentifier,
				appVersion = apiParams.getHeaderAppVersion(context),
				contactDomain = getContactDomainApi(),
				bookingNumber = bookingNumber
			)
		}
	}

	@Throws(ApiException::class)
	fun updateBookingByBookingDraft(bookingNumber: Long): SuccessApiResponse {
		// This is the only call routed through SelfServiceApiRest, so it is the only one subject
		// to the 60-second custom timeout.
		return executeAuthenticated(loginTokenProvider) { token, tokenType ->
			apiMobileBackendSelfServiceEndpoints.updateBookingByBookingDraft(
				authorization = apiParams.getHeaderAuthorization(token, tokenType),
				accept = apiParams.headerAccept,
				appIdentifier = apiParams.headerAppIdentifier,
				appVersion = apiParams.getHeaderAppVersion(context),
				contactDomain = getContactDomainApi(),
				bookingNumber = bookingNumber
			)
		}
	}

	/**
	 * The !! throws NullPointerException when no contact domain is configured for the current
	 * publication code. Because this runs inside the request lambda, the exception surfaces from
	 * the public method. SelfServiceDataProvider then catches it as an Exception and passes it to
	 * DataProviderExceptionFactory.
	 */
	private fun getContactDomainApi(): String {
		return catalogConfigurations.getContactDomainApi(userCatalog.currentPublicationCode)!!
	}

	/**
	 * The PATCH request carries no body; the booking number in the path is the only input besides
	 * the headers.
	 */
	interface SelfServiceApiRest {

		/** update booking from booking draft **/
		@CustomTimeout(duration = 60000, unit = TimeUnit.MILLISECONDS)
		@PATCH("{contactDomain}/selfservice/bookings/{bookingNumber}")
		fun updateBookingByBookingDraft(
			@Header("Accept") accept: String,
			@Header("Authorization") authorization: String,
			@Header("AppIdentifier") appIdentifier: String,
			@Header("AppVersion") appVersion: String,
			@Path("contactDomain") contactDomain: String,
			@Path("bookingNumber") bookingNumber: Long
		): Call<SuccessApiResponse>

	}

	/**
	 * Fetching a draft is declared as a POST with no body, while changing its services is a PATCH
	 * keyed by draft id rather than booking number.
	 */
	interface CheckoutApiRest {

		/** get booking draft **/
		@POST("{contactDomain}/checkout/booking/{bookingNumber}")
		fun getBookingDraft(
			@Header("Accept") accept: String,
			@Header("Authorization") authorization: String,
			@Header("AppIdentifier") appIdentifier: String,
			@Header("AppVersion") appVersion: String,
			@Path("contactDomain") contactDomain: String,
			@Path("bookingNumber") bookingNumber: Long
		): Call<BookingDraftApiResponse>

		/** set ancillary service in booking draft **/
		@PATCH("{contactDomain}/checkout/{bookingDraftId}/services")
		fun setBookingDraftAncillary(
			@Header("Accept") accept: String,
			@Header("Authorization") authorization: String,
			@Header("AppIdentifier") appIdentifier: String,
			@Header("AppVersion") appVersion: String,
			@Path("contactDomain") contactDomain: String,
			@Path("bookingDraftId") bookingDraftId: String,
			@Body body: RequestBody
		): Call<BookingDraftApiResponse>

		/** delete booking draft **/
		@DELETE("{contactDomain}/checkout/booking/{bookingNumber}")
		fun deleteBookingDraft(
			@Header("Accept") accept: String,
			@Header("Authorization") authorization: String,
			@Header("AppIdentifier") appIdentifier: String,
			@Header("AppVersion") appVersion: String,
			@Path("contactDomain") contactDomain: String,
			@Path("bookingNumber") bookingNumber: Long
		): Call<SuccessApiResponse>

	}
}
