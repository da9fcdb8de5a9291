/*
 * Builds one request object per call to supply weather data for a city and publication code, and
 * runs it with the current time in milliseconds. The winter forecast and snow report requests
 * share the lazily built winter API manager, and the summer forecast uses the summer manager. All
 * three share one database manager and one data strategy, and each gets a call hash made by
 * DataStrategyHelper from Utils.getMethodName() and its arguments. Both forecasts use the fixed
 * FORECAST_MAX_DAYS limit.
 */
package com.alsavex.myportal.modules.weather.data

import android.content.Context
import com.alsavex.myportal.modules.data.datasource.db.entities.DBWeather
import com.alsavex.myportal.modules.data.datasource.db.entities.DBWeatherType
import com.alsavex.myportal.modules.weather.data.datasource.api.summer.WeatherSummerApiConfig
import com.alsavex.myportal.modules.weather.data.datasource.api.summer.WeatherSummerApiManager
import com.alsavex.myportal.modules.weather.data.datasource.api.winter.WeatherWinterApiConfig
import com.alsavex.myportal.modules.weather.data.datasource.api.winter.WeatherWinterApiManager
import com.alsavex.myportal.modules.weather.data.datasource.db.WeatherDataManager
import com.alsavex.myportal.modules.weather.data.requests.GetSnowReportDataProviderRequest
import com.alsavex.myportal.modules.weather.data.requests.GetWeatherSummerDataProviderRequest
import com.alsavex.myportal.modules.weather.data.requests.GetWeatherWinterDataProviderRequest
import com.alsavex.myportal.modules.weather.data.strategy.WeatherDataStrategy
import com.welriria.core.classes.Result
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.data.datasource.DataProvider
import com.welriria.core.data.strategy.DataStrategyHelper
import com.welriria.core.data.SuspendDataProviderRequest
import com.welriria.core.utils.Utils
import org.kodein.di.generic.instance
import java.util.Calendar

class WeatherDataProvider(context: Context) : DataProvider(context, UserCatalog(context)) {

    /**
     * Resolved through the Kodein instance delegate under this tag on first access, and passed
     * only to the summer API manager's constructor.
     */
    val weatherSummerApiKey: String by instance("DI_WEATHER_MODULE_SUMMER_API_KEY")
    /**
     * Unlike the summer key, this token goes to each winter and snow report request rather than to
     * the API manager.
     */
    private val weatherWinterToken: String by instance("DI_WEATHER_MODULE_WINTER_API_TOKEN")

    /**
     * Lazy, so the manager and its config are created on the first winter forecast or snow report
     * call, using the base provider's apiParams and userCatalog.
     */
    private val apiWinter: WeatherWinterApiManager by lazy { WeatherWinterApiManager(WeatherWinterApiConfig.getInstance(context, apiParams), apiParams, context, userCatalog) }
    private val apiSummer: WeatherSummerApiManager by lazy { WeatherSummerApiManager(WeatherSummerApiConfig.getInstance(context, apiParams), apiParams, context, userCatalog, weatherSummerApiKey) }

    /**
     * One instance of each is reused by every request this provider builds.
     */
    private val db by lazy { WeatherDataManager(context) }
    private val strategy by lazy { WeatherDataStrategy(context) }

    /**
     * Returns weather forecast for X latest available days for a publication object
     *
     * @param cityId
     * @param publicationCode
     */
    suspend fun getWeatherWinterForecast(cityId: Long, publicationCode: String): Result<List<DBWeather>> {
        return getWeatherWinter(cityId, publicationCode, FORECAST_MAX_DAYS)
    }

    /**
     * Returns weather forecast for X latest available days for a publication object
     *
     * @param cityId
     * @param publicationCode
     */
    suspend fun getWeatherSummerForecast(cityId: Long, publicationCode: String): Result<List<DBWeather>> {
        return getWeatherSummer(cityId, publicationCode, FORECAST_MAX_DAYS)
    }

    suspend fun getWeatherWithSnowReport(cityId: Long, publicationCode: String): Result<DBWeather?> {
        // The hash covers publicationCode and cityId but no day count, because the snow report
        // request takes none.
        val callHashCode = DataStrategyHelper.makeCallHashCode(Utils.getMethodName(), publicationCode, cityId.toString())
        val request = GetSnowReportDataProviderRequest(context, apiWinter, db, strategy, callHashCode, weatherWinterToken, cityId, publicationCode)
        // The timestamp is read at call time, so each execution passes its own current moment to
        // the request.
        return request.execute(Calendar.getInstance().timeInMillis)
    }

    private suspend fun getWeatherSummer(cityId: Long, publicationCode: String, numDays: Int): Result<List<DBWeather>> {
        // numDays is part of the hash, so calls for different day counts give distinct hashes even
        // with the same city and publication.
        val callHashCode = DataStrategyHelper.makeCallHashCode(Utils.getMethodName(), publicationCode, cityId.toString(), numDays.toString())
        val request = GetWeatherSummerDataProviderRequest(context, apiSummer, db, strategy, callHashCode, cityId, publicationCode, numDays)
        // Like the other paths, the request gets the current time when it is executed.
        return request.execute(Calendar.getInstance().timeInMillis)
    }

    private suspend fun getWeatherWinter(cityId: Long, publicationCode: String, numDays: Int): Result<List<DBWeather>> {
        val callHashCode = DataStrategyHelper.makeCallHashCode(Utils.getMethodName(), publicationCode, cityId.toString(), numDays.toString())
        // The winter request gets the token directly, together with the day count, which is always
        // FORECAST_MAX_DAYS from the public forecast method.
        val request = GetWeatherWinterDataProviderRequest(context, apiWinter, db, strategy, callHashCode, weatherWinterToken, cityId, publicationCode, numDays)
        return request.execute(Calendar.getInstance().timeInMillis)
    }

    companion object {
        /**
         * Both public forecast methods pass this value as numDays, so each asks for five days.
         */
        const val FORECAST_MAX_DAYS = 5

        /**
         * These take the value property of DBWeatherType entries, so they are plain vals rather
         * than compile-time constants.
         */
        val WEATHER_TYPE_HOURLY = DBWeatherType.HOURLY.value
        val WEATHER_TYPE_DAILY = DBWeatherType.DAILY.value
        val WEATHER_TYPE_CURRENTLY = DBWeatherType.CURRENTLY.value

        // Weather Conditions Summaries
        const val WEATHER_SYMBOL_UNKNOWN = "unknown"
        /**
         * Plain string keys for condition summaries; the unknown symbol above sits apart from the
         * specific conditions.
         */
        const val WEATHER_SYMBOL_SUN = "sun"
        const val WEATHER_SYMBOL_FAIR = "fair"
        const val WEATHER_SYMBOL_PARTLY_CLOUDY = "partlyCloudy"
        const val WEATHER_SYMBOL_CLOUDY = "cloudy"
        const val WEATHER_SYMBOL_RAIN = "rain"
        const val WEATHER_SYMBOL_SNOW = "snow"
        const val WEATHER_SYMBOL_SLEET = "sleet"
        const val WEATHER_SYMBOL_FOG = "fog"
        const val WEATHER_SYMBOL_WIND = "wind"
        const val WEATHER_SYMBOL_RAIN_SHOWERS = "rainShowers"
        const val WEATHER_SYMBOL_SNOW_SHOWERS = "snowShowers"
        const val WEATHER_SYMBOL_SLEET_SHOWERS = "sleetShowers"
    }
}
