/*
 * Resolves a snow-report request for one city, with SuspendDataProviderRequest choosing between
 * the API and the cache according to the strategy. The API is queried with weatherToken and
 * cityId. Only the forecast that carries the snow report is stored, and the cached answer is the
 * city's most recent DAILY row. The result is a single nullable DBWeather rather than a list.
 */
package com.alsavex.myportal.modules.weather.data.requests

import android.content.Context

import com.alsavex.myportal.modules.data.datasource.db.entities.DBWeather
import com.alsavex.myportal.modules.data.datasource.db.entities.DBWeatherType
import com.alsavex.myportal.modules.weather.data.datasource.api.winter.WeatherWinterApiManager
import com.alsavex.myportal.modules.weather.data.datasource.api.winter.responses.WeatherWinterSnowReportApiResponse
import com.alsavex.myportal.modules.weather.data.datasource.db.WeatherDataManager
import com.alsavex.myportal.modules.weather.data.strategy.WeatherDataStrategy
import com.welriria.core.data.SuspendDataProviderRequest
import com.welriria.core.data.strategy.DataStrategy

/**
 *
 *  Extends SuspendDataProviderRequest to resolve a request to get snow report asks to the weather api
 *  depending on data strategy and storing the result into the database.
 *
 */
class GetSnowReportDataProviderRequest(
        context: Context,
        private val api: WeatherWinterApiManager,
        private val db: WeatherDataManager,
        strategy: WeatherDataStrategy,
        hashCallStrategy: String,
        private val weatherToken: String,
        private val cityId: Long,
        private val publicationCode: String)
    : SuspendDataProviderRequest<DataStrategy, DBWeather?, WeatherWinterSnowReportApiResponse>(context, strategy, hashCallStrategy)
{
    override suspend fun getApiData(): WeatherWinterSnowReportApiResponse {
        return api.getSnowReport(weatherToken, cityId)
    }

    /**
     * The rest of the snow-report response is dropped. If forecastWithSnowReport is null,
     * saveWinterWeather writes nothing.
     */
    override suspend fun saveApiData(response: WeatherWinterSnowReportApiResponse) {
        db.saveWinterWeather(response.forecastWithSnowReport, cityId, publicationCode)
    }

    /**
     * Reads only DAILY rows, and returns just the most recent one as ordered by DBWeatherHelper.
     */
    override suspend fun getDBData(): DBWeather? {
        return db.getMostRecentWeatherOfCity(cityId, publicationCode, DBWeatherType.DAILY.value)
    }

    /**
     * A null row means nothing is cached for this city and publication code.
     */
    override suspend fun isEmpty(dbResult: DBWeather?): Boolean {
        return dbResult == null
    }
}
