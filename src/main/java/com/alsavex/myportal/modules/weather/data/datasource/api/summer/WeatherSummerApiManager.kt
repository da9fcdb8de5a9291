/*
 * Fetches a daily weather forecast for a place given by name. getForecast geocodes the name to an
 * address, builds a relative forecast URL from its latitude, its longitude and the API key held by
 * the manager, and runs the Retrofit call from apiEndpoints through the inherited execute. The day
 * list in the result is then trimmed to today plus the requested number of days. parseError turns
 * a failed HTTP response into one of the core API exceptions, using whatever error text and code
 * the body carries.
 */
package com.alsavex.myportal.modules.weather.data.datasource.api.summer

import android.content.Context
import android.location.Address

import com.alsavex.myportal.modules.weather.data.datasource.api.summer.responses.WeatherSummerErrorApiResponse
import com.alsavex.myportal.modules.weather.data.datasource.api.summer.responses.WeatherSummerForecastApiResponse
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.data.datasource.api.ApiConfig
import com.welriria.core.data.datasource.api.ApiManager
import com.welriria.core.data.datasource.api.ApiParams
import com.welriria.core.data.datasource.api.exception.ApiException
import com.welriria.core.data.datasource.api.exception.ApiNetworkConnectionException
import com.welriria.core.data.datasource.api.exception.ApiUnavailableException
import com.welriria.core.data.datasource.api.exception.ApiUnexpectedException
import com.welriria.core.log.SundioLog
import com.welriria.core.utils.LocationUtils

import java.io.IOException
import java.net.HttpURLConnection

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Url

class WeatherSummerApiManager(apiConfig: ApiConfig, apiParams: ApiParams, context: Context, userCatalog: UserCatalog, private val weatherSummerApiKey: String) : ApiManager(context, apiConfig, apiParams, userCatalog) {

    /**
     * Retrofit proxy for the endpoint interface below, obtained once when the manager is
     * constructed and reused by every forecast call.
     */
    private val apiEndpoints: WeatherSummerApiRest = getApi(WeatherSummerApiRest::class.java)

    // -------------------------------------------------- //
    //
    // Error Parsing
    //
    // -------------------------------------------------- //

    @Throws(ApiException::class)
    override fun parseError(response: Response<*>) {
        // Always ends by throwing: 400 and 404 become ApiUnavailableException and any other status
        // becomes ApiUnexpectedException, each carrying the status plus the body's code and
        // message when they could be read.
        val httpStatusCode = response.code()
        // Stays empty unless the error body has a non-null code, which is then stored in its
        // string form.
        var apiStatus = ""

        // Parse the errorBody
        var apiMessage: String? = ""
        // Asking the configured retrofit instance for the converter means the error body is read
        // by the same converter factories as normal responses.
        val converter = apiConfig.retrofit.responseBodyConverter<WeatherSummerErrorApiResponse>(WeatherSummerErrorApiResponse::class.java, arrayOfNulls(0))
        try {
            val apiError = converter.convert(response.errorBody()!!) as WeatherSummerErrorApiResponse?
            if (apiError != null) {
                apiMessage = apiError.error
                if (apiError.code != null) apiStatus = apiError.code.toString()
            }
        } catch (e: IOException) {
            // A body that cannot be read is only logged; the exception below is still thrown, just
            // with an empty status and message.
            SundioLog.e("MyPortal", e, true)
        }

        // Throw our custom exception based in the HTTP status code
        when (httpStatusCode) {
            // For example, a 500 whose body has error "x" and no code leads to
            // ApiUnexpectedException(500, "", "x", null).
            HttpURLConnection.HTTP_BAD_REQUEST, HttpURLConnection.HTTP_NOT_FOUND -> throw ApiUnavailableException(httpStatusCode, apiStatus, apiMessage, null)
            else -> throw ApiUnexpectedException(httpStatusCode, apiStatus, apiMessage, null)
        }
    }

    // -------------------------------------------------- //
    //
    //    Methods
    //
    // -------------------------------------------------- //

    @Throws(ApiException::class)
    fun getForecast(numDaysForecast: Int, locationName: String?): WeatherSummerForecastApiResponse {
        // Try to get Lat/Long from Location Name
        var addressDetail: Address? = null
        // A geocoding IOException is reported as a network connection problem rather than as an
        // unavailable forecast.
        try {
            addressDetail = LocationUtils.getAddressFromLocationName(context, locationName!!)
        } catch (e: IOException) {
            throw ApiNetworkConnectionException()
        }

        // A name that geocodes to no address throws ApiUnavailableException, so callers never get
        // a result for an unknown place.
        if (addressDetail != null) {
            val latitude = addressDetail.latitude
            val longitude = addressDetail.longitude
            if (latitude != null && longitude != null) {
                val apiResponse = execute(getCallWeatherForecast(latitude, longitude))

                // Trimming is skipped when the response or its daily data is missing, and the
                // response is then returned as it came.
                if (apiResponse != null && apiResponse.daily != null && apiResponse.daily.data != null) {
                    val totalDaysForecast = apiResponse.daily.data.size
                    // One extra day is kept because index 0 is today: numDaysForecast 3 means 4
                    // entries.
                    val totalDaysRequired = numDaysForecast + 1
                    // With numDaysForecast 3 and 8 days returned, 8 > 4, so entries 0 to 3 are
                    // kept; with 4 or fewer returned, the list is left as it is.
                    if (totalDaysForecast > totalDaysRequired) {
                        // Get a subList with today and the next X days
                        val returnWeatherSummerForecasts = apiResponse.daily.data.subList(0, numDaysForecast + 1)
                        // subList returns a view, so the new day list still shares storage with
                        // the list it was cut from.
                        apiResponse.daily.data = returnWeatherSummerForecasts
                    }
                }
                return apiResponse
            } else {
                throw ApiUnavailableException()
            }
        } else {
            // No city found by location name
            throw ApiUnavailableException()
        }
    }

    // -------------------------------------------------- //
    //
    //    Calls
    //
    // -------------------------------------------------- //

    private fun getCallWeatherForecast(latitude: Double, longitude: Double): Call<WeatherSummerForecastApiResponse> {
        val url = getWeatherForecastUrl(latitude, longitude)
        return apiEndpoints.getForecast(url)
    }

    // -------------------------------------------------- //
    //
    //    URLs @GET
    //
    // -------------------------------------------------- //

    fun getWeatherForecastUrl(latitude: Double, longitude: Double): String {
        // %s formats each Double with its toString, so coordinates always use a dot whatever the
        // default locale; latitude 40.4 and longitude -3.7 become the segment "40.4,-3.7" after
        // the key.
        return String.format(
                "forecast/%s/%s,%s?&units=ca&exclude=minutely&solar=1",
                weatherSummerApiKey, latitude, longitude)
    }

    // -------------------------------------------------- //
    //
    //    Endpoints
    //
    // -------------------------------------------------- //

    interface WeatherSummerApiRest {
        @GET
        fun getForecast(@Url url: String): Call<WeatherSummerForecastApiResponse>

    }
}
