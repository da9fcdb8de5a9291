/*
 * Stores weather from the API responses as DBWeather rows and reads them back, keyed by a city id
 * together with a publication code. Each save method builds a mapper from the city, the
 * publication code and, for summer data, the response's timezoneOffset and a DBWeatherType. It
 * then passes the mapped rows to DBWeatherHelper, which either replaces a typed list through
 * updateWeathers or inserts or updates one row through createOrUpdateWeather. The read methods
 * pass straight through to the helpers with the shared Context. getLocationName follows city, then
 * region, then country to build a text label.
 */
package com.alsavex.myportal.modules.weather.data.datasource.db

import android.content.Context

import com.alsavex.myportal.modules.data.datasource.db.entities.DBWeather
import com.alsavex.myportal.modules.data.datasource.db.entities.DBWeatherType
import com.alsavex.myportal.modules.data.datasource.db.helpers.DBCityHelper
import com.alsavex.myportal.modules.data.datasource.db.helpers.DBCountryHelper
import com.alsavex.myportal.modules.data.datasource.db.helpers.DBRegionHelper
import com.alsavex.myportal.modules.data.datasource.db.helpers.DBWeatherHelper
import com.alsavex.myportal.modules.weather.data.datasource.api.summer.responses.WeatherSummerForecastApiResponse
import com.alsavex.myportal.modules.weather.data.datasource.api.winter.entities.ApiWeatherWinterForecast
import com.alsavex.myportal.modules.weather.data.datasource.api.winter.responses.WeatherWinterForecastApiResponse
import com.alsavex.myportal.modules.weather.data.datasource.mappers.ApiWeatherSummerForecastToDBWeatherMapper
import com.alsavex.myportal.modules.weather.data.datasource.mappers.ApiWeatherWinterForecastToDBWeatherMapper

/**
 *
 *  Provides the functionality to access the weather db data source.
 *
 */

class WeatherDataManager(private val context: Context) {

    /**
     * Winter forecast lists are stored as DAILY rows. If the response, its forecasts, cityId or
     * publicationCode is null, nothing is mapped or written, so the existing rows stay as they
     * are.
     */
    fun saveWinterWeatherForecasts(apiResponse: WeatherWinterForecastApiResponse?, cityId: Long?, publicationCode: String?) {
        if (apiResponse != null && apiResponse.forecasts != null && cityId != null && publicationCode != null) {
            val mapper = ApiWeatherWinterForecastToDBWeatherMapper(cityId, publicationCode)
            val weathers = mapper.map(apiResponse.forecasts)

            DBWeatherHelper.updateWeathers(context, ArrayList<DBWeather>(weathers), cityId, publicationCode, DBWeatherType.DAILY.value)
        }
    }

    /**
     * Saves one winter forecast, the one that carries the snow report, as a single row that is
     * inserted or updated. No weather type is passed to the helper, so the row's type is whatever
     * the mapper sets.
     */
    fun saveWinterWeather(apiForecastWithSnowReport: ApiWeatherWinterForecast?, cityId: Long?, publicationCode: String?) {
        if (apiForecastWithSnowReport != null && cityId != null && publicationCode != null) {
            val mapper = ApiWeatherWinterForecastToDBWeatherMapper(cityId, publicationCode)
            val weather = mapper.map(apiForecastWithSnowReport)
            DBWeatherHelper.createOrUpdateWeather(context, weather, cityId, publicationCode)
        }
    }

    /**
     * Only the response itself is null-checked; a null cityId or publicationCode reaches the
     * mapper and the helper unchanged. Each section is saved on its own under its own type, so a
     * response with daily data but no hourly data leaves the stored hourly rows untouched.
     */
    fun saveSummerWeatherForecasts(apiResponse: WeatherSummerForecastApiResponse?, cityId: Long?, publicationCode: String?) {
        if (apiResponse != null) {
            if (apiResponse.currently != null) {
                // The current conditions form a single CURRENTLY row, which is inserted or updated
                // rather than replacing a list.
                val mapper = ApiWeatherSummerForecastToDBWeatherMapper(cityId, publicationCode, apiResponse.timezoneOffset, DBWeatherType.CURRENTLY.value)
                val weather = mapper.map(apiResponse.currently)
                DBWeatherHelper.createOrUpdateWeather(context, weather, cityId, publicationCode)
            }

            if (apiResponse.daily != null) {
                val mapper = ApiWeatherSummerForecastToDBWeatherMapper(cityId, publicationCode, apiResponse.timezoneOffset, DBWeatherType.DAILY.value)
                val weathers = mapper.map(apiResponse.daily.data)
                DBWeatherHelper.updateWeathers(context, weathers, cityId, publicationCode, DBWeatherType.DAILY.value)
            }

            if (apiResponse.hourly != null) {
                val mapper = ApiWeatherSummerForecastToDBWeatherMapper(cityId, publicationCode, apiResponse.timezoneOffset, DBWeatherType.HOURLY.value)
                val weathers = mapper.map(apiResponse.hourly.data)
                DBWeatherHelper.updateWeathers(context, weathers, cityId, publicationCode, DBWeatherType.HOURLY.value)
            }
        }
    }

    /**
     * Returns only the rows of the given weather type for the city.
     */
    fun getWeathersOfCity(cityId: Long?, publicationCode: String?, weatherType: String?): List<DBWeather> {
        return DBWeatherHelper.getWeathersByCity(context, cityId, publicationCode, weatherType)
    }

    /**
     * Returns the city's rows of every type, so summer data comes back as a mix of CURRENTLY,
     * DAILY and HOURLY rows.
     */
    fun getWeathersOfCity(cityId: Long?, publicationCode: String?): List<DBWeather> {
        return DBWeatherHelper.getWeathersByCity(context, cityId, publicationCode)
    }

    fun getMostRecentWeatherOfCity(cityId: Long?, publicationCode: String?, weatherType: String?): DBWeather? {
        return DBWeatherHelper.getMostRecentWeatherByCity(context, cityId, publicationCode, weatherType)
    }

    /**
     * The label is the city name, followed by ", " and the country name when a region and its
     * country are found. For example, city "A" in a region whose country is "B" gives "A, B". The
     * region's own name is never used. The result is null when no city is found, and just the city
     * name when the region or country is missing.
     */
    fun getLocationName(cityId: Long?, publicationCode: String?): String? {
        var locationName : String? = null

        val city = DBCityHelper.getCity(context, cityId, publicationCode)
        city?.let {
            locationName = city.name
            city.regionId?.let {
                val region = DBRegionHelper.getRegion(context, city.regionId, publicationCode)
                region?.let {
                    region.countryId?.let {
                        val country = DBCountryHelper.getCountry(context, region.countryId, publicationCode)
                        country?.name?.let {
                            locationName += ", " + country.name
                        }
                    }
                }
            }
        }

        return locationName
    }
}
