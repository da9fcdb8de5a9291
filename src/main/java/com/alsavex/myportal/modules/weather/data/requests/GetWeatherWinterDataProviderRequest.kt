/*
 * Resolves a winter forecast request for one city through the strategy flow of
 * SuspendDataProviderRequest. Unlike the summer request, the API is queried directly with
 * weatherToken, cityId, publicationCode and numDays, without any database lookup first. The
 * forecast list is stored as DAILY rows, and the cached answer is every row of the city. Here
 * cityId is nullable and the strategy is a plain DataStrategy.
 */
package com.alsavex.myportal.modules.weather.data.requests

import android.content.Context

import com.alsavex.myportal.modules.data.datasource.db.entities.DBWeather
import com.alsavex.myportal.modules.weather.data.datasource.api.winter.WeatherWinterApiManager
import com.alsavex.myportal.modules.weather.data.datasource.api.winter.responses.WeatherWinterForecastApiResponse
import com.alsavex.myportal.modules.weather.data.datasource.db.WeatherDataManager
import com.welriria.core.data.SuspendDataProviderRequest
import com.welriria.core.data.strategy.DataStrategy

/**
 *
 *  Extends SuspendDataProviderRequest to resolve a request to get weather winter asks to the weather api
 *  depending on data strategy and storing the result into the database.
 *
 */
class GetWeatherWinterDataProviderRequest(
        context: Context,
        private val api: WeatherWinterApiManager,
        private val db: WeatherDataManager,
        strategy: DataStrategy,
        hashCallStrategy: String,
        private val weatherToken: String,
        private val cityId: Long?,
        private val publicationCode: String,
        private val numDays: Int)
    : SuspendDataProviderRequest<DataStrategy, List<DBWeather>,WeatherWinterForecastApiResponse>(context, strategy, hashCallStrategy)
{
    override suspend fun getApiData(): WeatherWinterForecastApiResponse {
        return api.getForecast(weatherToken, cityId, publicationCode, numDays)
    }

    /**
     * When cityId is null, saveWinterWeatherForecasts writes nothing, so a later read finds no new
     * rows.
     */
    override suspend fun saveApiData(response: WeatherWinterForecastApiResponse) {
        db.saveWinterWeatherForecasts(response, cityId, publicationCode)
    }

    /**
     * Reads the city's rows of every type, not only the DAILY rows this request stores.
     */
    override suspend fun getDBData(): List<DBWeather> {
        return db.getWeathersOfCity(cityId, publicationCode)
    }

    /**
     * An empty list means nothing is cached for this city and publication code.
     */
    override suspend fun isEmpty(dbResult: List<DBWeather>): Boolean {
        return dbResult.isEmpty()
    }
}
