/*
 * Fetches a winter forecast and a snow report for a city. Both public methods first map the city
 * ID to a resort ID through WeatherWinterApiManagerHelper and throw ApiUnavailableException when
 * none is found. Otherwise they build a URL with the caller's token and the user's current locale
 * and run the matching Retrofit call through the inherited execute. parseError turns failed
 * responses into core API exceptions and singles out a rejected token so callers can tell it apart
 * from a missing resource.
 */
package com.alsavex.myportal.modules.weather.data.datasource.api.winter

import android.content.Context

import com.alsavex.myportal.modules.weather.data.datasource.api.winter.WeatherWinterApiManagerHelper.getSnowReportUrl
import com.alsavex.myportal.modules.weather.data.datasource.api.winter.WeatherWinterApiManagerHelper.getWeatherForecastUrl
import com.alsavex.myportal.modules.weather.data.datasource.api.winter.WeatherWinterApiManagerHelper.getWeatherResortIdByCityId
import com.alsavex.myportal.modules.weather.data.datasource.api.winter.responses.WeatherWinterErrorApiResponse
import com.alsavex.myportal.modules.weather.data.datasource.api.winter.responses.WeatherWinterForecastApiResponse
import com.alsavex.myportal.modules.weather.data.datasource.api.winter.responses.WeatherWinterSnowReportApiResponse
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.data.datasource.api.ApiConfig
import com.welriria.core.data.datasource.api.ApiManager
import com.welriria.core.data.datasource.api.ApiParams
import com.welriria.core.data.datasource.api.exception.ApiException
import com.welriria.core.data.datasource.api.exception.ApiInvalidTokenException
import com.welriria.core.data.datasource.api.exception.ApiUnavailableException
import com.welriria.core.data.datasource.api.exception.ApiUnexpectedException
import com.welriria.core.log.SundioLog

import java.io.IOException
import java.net.HttpURLConnection

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Url

class WeatherWinterApiManager(apiConfig: ApiConfig, apiParams: ApiParams, context: Context, userCatalog: UserCatalog) : ApiManager(context, apiConfig, apiParams, userCatalog) {

    /**
     * Retrofit proxy built once at construction; both the forecast call and the snow report call
     * go through it.
     */
    private val apiEndpoints: WeatherWinterApiRest = getApi(WeatherWinterApiRest::class.java)

    // -------------------------------------------------- //
    //
    // Error Parsing
    //
    // -------------------------------------------------- //

    @Throws(ApiException::class)
    override fun parseError(response: Response<*>) {
        // Always throws: the status code and the error type choose the exception, and the error
        // body supplies the code and message when it can be read.
        val httpStatusCode = response.code()
        var apiMessage: String? = ""
        var apiStatus = ""
        // Holds the body's error field and is used only to recognise the invalid token case below.
        var apiErrorType: String? = ""

        // Parse the errorBody
        val converter = apiConfig.retrofit.responseBodyConverter<WeatherWinterErrorApiResponse>(WeatherWinterErrorApiResponse::class.java, arrayOfNulls(0))
        try {
            val apiError = converter.convert(response.errorBody()!!) as WeatherWinterErrorApiResponse?
            if (apiError != null) {
                apiMessage = apiError.message
                apiStatus = apiError.code
                apiErrorType = apiError.error
            }
        } catch (e: IOException) {
            // A body that cannot be parsed is logged and the method carries on with the empty
            // defaults, so a 400 then falls to the unavailable branch because the token check
            // cannot match.
            SundioLog.e("MyPortal", e, true)
        }

        // Throw our custom exception based in the HTTP status code
        when {
            // This case must stay first, because a 400 also matches the next branch. For example,
            // a 400 with error "INVALID_TOKEN" gives ApiInvalidTokenException, while a 400 with
            // any other error gives ApiUnavailableException.
            httpStatusCode == HttpURLConnection.HTTP_BAD_REQUEST && apiErrorType == "INVALID_TOKEN" -> throw ApiInvalidTokenException(httpStatusCode, apiStatus, apiMessage, null)
            httpStatusCode == HttpURLConnection.HTTP_BAD_REQUEST || httpStatusCode == HttpURLConnection.HTTP_NOT_FOUND -> throw ApiUnavailableException(httpStatusCode, apiStatus, apiMessage, null)
            else -> throw ApiUnexpectedException(httpStatusCode, apiStatus, apiMessage, null)
        }
    }

    // -------------------------------------------------- //
    //
    //    Methods
    //
    // -------------------------------------------------- //

    @Throws(ApiException::class)
    fun getForecast(weatherToken: String, cityId: Long?, publicationCode: String?, numDays: Int): WeatherWinterForecastApiResponse {
        // Get Resort ID by City ID
        val resortId: Long? = getWeatherResortIdByCityId(context, cityId, apiParams)
        // The lookup returns null both when the city has no entry in the mapping and when its
        // entry has no resort ID, and either case is reported as unavailable; the lookup can also
        // throw ApiUnavailableException itself when the mapping cannot be read.
        if (resortId == null) {
            throw ApiUnavailableException()
        } else {
            // Get Forecast from Resort ID
            return execute(getCallWeatherForecast(weatherToken, resortId, numDays))
        }
    }

    // -------------------------------------------------- //
    //
    //    Calls
    //
    // -------------------------------------------------- //

    private fun getCallWeatherForecast(weatherToken: String, resortId: Long, numDays: Int): Call<WeatherWinterForecastApiResponse> {
        // The user's current locale supplies the language and country query parameters of the
        // forecast URL.
        return apiEndpoints.getForecast(getWeatherForecastUrl(weatherToken, resortId, numDays, userCatalog.currentLocale))
    }

    /**
     * Uses the same resort lookup as getForecast, so the mapping file is read and parsed again on
     * every call.
     */
    @Throws(ApiException::class)
    fun getSnowReport(weatherToken: String, cityId: Long?): WeatherWinterSnowReportApiResponse {
        // Get Resort ID by City ID
        val resortId: Long? = getWeatherResortIdByCityId(context, cityId, apiParams)
        if (resortId == null) {
            throw ApiUnavailableException()
        } else {
            // Get Snow Report from Resort ID
            return execute(getCallSnowReport(weatherToken, resortId))
        }
    }

    /**
     * Unlike the forecast URL, this one carries the resort ID as a query parameter placed after
     * the token and locale.
     */
    private fun getCallSnowReport(weatherToken: String, resortId: Long): Call<WeatherWinterSnowReportApiResponse> {
        return apiEndpoints.getSnowReport(getSnowReportUrl(weatherToken, resortId, userCatalog.currentLocale))
    }

    // -------------------------------------------------- //
    //
    //    Endpoints
    //
    // -------------------------------------------------- //

    interface WeatherWinterApiRest {
        /**
         * Each request passes the relative URL built by the helper instead of a fixed path.
         */
        @GET
        fun getForecast(@Url url: String): Call<WeatherWinterForecastApiResponse>

        @GET
        fun getSnowReport(@Url url: String): Call<WeatherWinterSnowReportApiResponse>
    }
}
