/*
 * Builds the request URLs for the winter weather service and maps city IDs to resort IDs using a
 * JSON file read through Utils.getJson. getWeatherResortIdByCityId calls getWeatherResorts, which
 * reads and parses that file each time, and then searches the resort list. The URL builders share
 * getWheatherBaseQuery for the token and locale parameters.
 */
package com.alsavex.myportal.modules.weather.data.datasource.api.winter

import android.content.Context
import android.net.Uri

import com.google.gson.GsonBuilder
import com.alsavex.myportal.modules.weather.data.datasource.api.winter.entities.ApiWeatherWinterResort
import com.alsavex.myportal.modules.weather.data.datasource.api.winter.responses.WeatherWinterResortsApiResponse
import com.welriria.core.data.datasource.api.ApiParams
import com.welriria.core.data.datasource.api.exception.ApiUnavailableException
import com.welriria.core.log.SundioLog
import com.welriria.core.utils.Utils

import java.util.Locale

object WeatherWinterApiManagerHelper {

    @Throws(ApiUnavailableException::class)
    fun getWeatherResorts(context: Context, apiParams: ApiParams): WeatherWinterResortsApiResponse {
        // Get JSON
        val json = Utils.getJson(context, "jsons/weather/weather_winter_mapping_city_resort.json")
        // An empty or whitespace-only file is treated as the service being unavailable.
        if (json.isBlank()) throw ApiUnavailableException()

        // Set up the Gson parser
        val gson = GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .setDateFormat(apiParams.dateFormatApi)
                .create()

        // JSON to Object
        val response: WeatherWinterResortsApiResponse
        try {
            response = gson.fromJson<WeatherWinterResortsApiResponse>(json, WeatherWinterResortsApiResponse::class.java)
        } catch (e: Exception) {
            SundioLog.e("MyPortal", e, true)
            throw ApiUnavailableException()
        }

        return response
    }

    @JvmStatic
    @Throws(ApiUnavailableException::class)
    fun getWeatherResortIdByCityId(context: Context, cityId: Long?, apiParams: ApiParams): Long? {
        val response = getWeatherResorts(context, apiParams)
        // The probe carries only cityId, so indexOf finds the first resort that
        // ApiWeatherWinterResort's equals counts as equal to it.
        val checkResort = ApiWeatherWinterResort()
        checkResort.cityId = cityId
        val indexOfResort = response.resorts.indexOf(checkResort)
        // indexOf gives -1 when no resort matches, and the method then returns null.
        return if (indexOfResort > -1 && indexOfResort < response.resorts.size) {
            val resort = response.resorts[indexOfResort]
            resort.resortIdSkiInfo
        } else null
    }

    @JvmStatic
    fun getWeatherForecastUrl(weatherToken: String?, resortId: Long, numDays: Int, locale: Locale): String {
        // Resort 12, 5 days, token "t" and a Spanish locale for Spain give
        // "externalservice/resort/12/5/day/forecast?token=t&language=es&country=ES".
        return String.format(
                "externalservice/resort/%s/%s/day/forecast%s",
                resortId, numDays, getWheatherBaseQuery(weatherToken, locale))
    }

    @JvmStatic
    fun getSnowReportUrl(weatherToken: String?, resortId: Long, locale: Locale): String {
        // The base query already starts with "?", so the resort ID is appended after it with "&".
        return String.format(
                "externalservice/resort/snowreport%s&resortId=%s",
                getWheatherBaseQuery(weatherToken, locale), resortId)
    }

    fun getWeatherTokenUrl(email: String?, password: String?): String {
        // Uri.encode percent-encodes reserved characters such as "/" and "@", so each value stays
        // inside its own path segment.
        return String.format(
                "externalservice/authorization/token/%s/%s",
                Uri.encode(email), Uri.encode(password))
    }

    fun getWheatherBaseQuery(weatherToken: String?, locale: Locale): String {
        // The token is inserted unencoded, and a null token is formatted as the text "null".
        return String.format(
                "?token=%s&language=%s&country=%s",
                weatherToken, locale.language, locale.country)
    }
}
