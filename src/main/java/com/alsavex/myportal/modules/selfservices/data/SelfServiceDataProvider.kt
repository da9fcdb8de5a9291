/*
 * Wraps the self-service API calls so that callers get Result values instead of exceptions. Each
 * suspend method follows the same three steps: call SelfServiceApiManager and catch any throwable,
 * map a successful response to the data-layer value, then turn any error into a
 * DataProviderException. The draft fetch and ancillary update return a mapped DataBookingDraft.
 * The delete and update calls return only the server's success flag. The single api field is
 * shared by all four methods and uses the apiParams and userCatalog that come from DataProvider.
 */
package com.alsavex.myportal.modules.selfservices.data

import android.content.Context

import com.alsavex.myportal.modules.selfservices.data.datasource.api.SelfServiceApiManager
import com.alsavex.myportal.modules.selfservices.data.datasource.api.responses.BookingDraftApiResponse
import com.alsavex.myportal.modules.selfservices.data.entities.DataBookingDraft
import com.alsavex.myportal.modules.selfservices.data.entities.DataSetAncillaryRequest
import com.alsavex.myportal.modules.selfservices.data.mappers.ApiBookingDraftToDataBookingDraft
import com.alsavex.myportal.modules.selfservices.data.mappers.DataSetAncillaryRequestToApiSetAncillaryRequestMapper
import com.welriria.core.classes.Result
import com.welriria.core.classes.toResult
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.data.DataProviderExceptionFactory
import com.welriria.core.data.datasource.DataProvider
import com.welriria.core.data.datasource.api.ApiConfig
import com.welriria.core.data.datasource.api.responses.SuccessApiResponse
import com.welriria.core.data.exception.DataProviderException
import com.welriria.core.data.exception.UnavailableException
import com.welriria.core.data.exception.UnexpectedException

class SelfServiceDataProvider(context: Context): DataProvider(context, UserCatalog(context)) {

	/**
	 * Built at construction time, after the DataProvider constructor has already set apiParams and
	 * userCatalog, so every call from this provider reuses one manager.
	 */
	private val api: SelfServiceApiManager =
		SelfServiceApiManager(context, ApiConfig.getInstance(context, apiParams), apiParams, userCatalog)

	@Suppress("UNCHECKED_CAST")
	suspend fun getBookingDraft(bookingNumber: Long): Result<DataBookingDraft> {

		// Typed Result<*> because it first holds the raw API response and is later replaced by the
		// mapped value, which the unchecked cast at the end relies on.
		var result: Result<*> = try {
			api.getBookingDraft(bookingNumber).toResult(UnavailableException())
		} catch (e: Exception) {
			Result.Error(e)
		} catch (e: Throwable) {
			Result.Error(UnexpectedException())
		}

		if(result is Result.Success) {
			// The cast matches api.getBookingDraft's return type. This mapping runs outside the
			// try, so a mapper failure propagates to the caller instead of becoming Result.Error.
			val data = (result.data as BookingDraftApiResponse).let {
				val apiBookingDraft = it.bookingDraft
				ApiBookingDraftToDataBookingDraft().map(apiBookingDraft)
			}
			result = Result.Success(data)
		}

		// An error that is already a DataProviderException passes through unchanged. Any other
		// error, including an ApiException from the manager, is converted by
		// DataProviderExceptionFactory.create.
		if(result is Result.Error) {
			val exception = result.exception
			result = if (exception is DataProviderException) Result.Error(exception)
			else Result.Error(DataProviderExceptionFactory.create(exception))
		}

		// After the two branches above, a Success holds a DataBookingDraft, so the cast agrees for
		// both Success and Error.
		return result as Result<DataBookingDraft>
	}

	@Suppress("UNCHECKED_CAST")
	suspend fun setBookingDraftAncillary(bookingDraftId: String, setAncillaryRequest: DataSetAncillaryRequest):
			Result<DataBookingDraft> {

		var result: Result<*> = try {
			// Unlike the response mapping, the request mapping sits inside the try, so a failure
			// here is returned as Result.Error.
			val setAncillaryResquest = DataSetAncillaryRequestToApiSetAncillaryRequestMapper().map(setAncillaryRequest)
			api.setBookingDraftAncillary(bookingDraftId, setAncillaryResquest).toResult(UnavailableException())
		} catch (e: Exception) {
			Result.Error(e)
		} catch (e: Throwable) {
			Result.Error(UnexpectedException())
		}

		if(result is Result.Success) {
			val data = (result.data as BookingDraftApiResponse).let {
				val apiBookingDraft = it.bookingDraft
				ApiBookingDraftToDataBookingDraft().map(apiBookingDraft)
			}
			result = Result.Success(data)
		}

		if(result is Result.Error) {
			val exception = result.exception
			result = if (exception is DataProviderException) Result.Error(exception)
			else Result.Error(DataProviderExceptionFactory.create(exception))
		}

		return result as Result<DataBookingDraft>

	}

	@Suppress("UNCHECKED_CAST")
	suspend fun deleteBookingDraft(bookingNumber: Long): Result<Boolean> {

		var result: Result<*> = try {
			api.deleteBookingDraft(bookingNumber).toResult(UnavailableException())
		} catch (e: Exception) {
			Result.Error(e)
		} catch (e: Throwable) {
			Result.Error(UnexpectedException())
		}
		if(result is Result.Success) {
			// Only the flag is kept. A response whose success is false still yields
			// Result.Success(false), so callers must check the value as well as the Result type.
			val data = (result.data as SuccessApiResponse).successResponse.success
			result = Result.Success(data)
		}

		if(result is Result.Error) {
			val exception = result.exception
			result = if (exception is DataProviderException) Result.Error(exception)
			else Result.Error(DataProviderExceptionFactory.create(exception))
		}

		return result as Result<Boolean>

	}

	@Suppress("UNCHECKED_CAST")
	suspend fun updateBookingByBookingDraft(bookingNumber: Long): Result<Boolean> {

		var result: Result<*> = try {
			api.updateBookingByBookingDraft(bookingNumber).toResult(UnavailableException())
		} catch (e: Exception) {
			Result.Error(e)
		} catch (e: Throwable) {
			Result.Error(UnexpectedException())
		}
		if(result is Result.Success) {
			// Same flag handling as deleteBookingDraft: Result.Success(false) is possible and
			// means the server reported no success.
			val data = (result.data as SuccessApiResponse).successResponse.success
			result = Result.Success(data)
		}

		if(result is Result.Error) {
			val exception = result.exception
			result = if (exception is DataProviderException) Result.Error(exception)
			else Result.Error(DataProviderExceptionFactory.create(exception))
		}

		return result as Result<Boolean>

	}

}
