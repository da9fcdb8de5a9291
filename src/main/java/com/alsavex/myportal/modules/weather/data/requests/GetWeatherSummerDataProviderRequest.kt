/*
 * Resolves a summer forecast request for one city through the strategy flow of
 * SuspendDataProviderRequest. The API is queried by a location label built from the local city,
 * region and country rows, not by id. The city must therefore already be in the database before
 * the API can be called. The stored response is split into CURRENTLY, DAILY and HOURLY rows, and
 * the cached answer returns all of them together.
 */
package com.alsavex.myportal.modules.weather.data.requests

import android.content.Context

import com.alsavex.myportal.modules.data.datasource.db.entities.DBWeather
import com.alsavex.myportal.modules.weather.data.datasource.api.summer.WeatherSummerApiManager
import com.alsavex.myportal.modules.weather.data.datasource.api.summer.responses.WeatherSummerForecastApiResponse
import com.alsavex.myportal.modules.weather.data.datasource.db.WeatherDataManager
import com.alsavex.myportal.modules.weather.data.strategy.WeatherDataStrategy
import com.welriria.core.data.SuspendDataProviderRequest
import com.welriria.core.data.datasource.api.exception.ApiUnavailableException
import com.welriria.core.data.strategy.DataStrategy

/**
 *
 *  Extends SuspendDataProviderRequest to resolve a request to get weather summer asks to the weather api
 *  depending on data strategy and storing the result into the database.
 *
 */
class GetWeatherSummerDataProviderRequest(
        context: Context,
        private val api: WeatherSummerApiManager,
        private val db: WeatherDataManager,
        strategy: WeatherDataStrategy,
        hashCallStrategy: String,
        private val cityId: Long,
        private val publicationCode: String,
        private val numDays: Int)
    : SuspendDataProviderRequest<DataStrategy, List<DBWeather>,WeatherSummerForecastApiResponse>(context, strategy, hashCallStrategy)
{
    /**
     * When no city row exists, getLocationName returns null. The request then throws
     * ApiUnavailableException without calling the API. Otherwise a label such as "A, B" is sent
     * along with numDays.
     */
    override suspend fun getApiData(): WeatherSummerForecastApiResponse {
        db.getLocationName(cityId, publicationCode)?.let { locationName ->
            return api.getForecast(numDays, locationName)
        } ?: throw ApiUnavailableException()
    }

    override suspend fun saveApiData(response: WeatherSummerForecastApiResponse) {
        db.saveSummerWeatherForecasts(response, cityId, publicationCode)
    }

    /**
     * There is no type filter, so the list mixes current, daily and hourly rows of the city.
     */
    override suspend fun getDBData(): List<DBWeather>{
        return db.getWeathersOfCity(cityId, publicationCode)
    }

    /**
     * An empty list means no rows of any type are cached for the city.
     */
    override suspend fun isEmpty(dbResult: List<DBWeather>): Boolean {
        return dbResult.isEmpty()
    }
}
