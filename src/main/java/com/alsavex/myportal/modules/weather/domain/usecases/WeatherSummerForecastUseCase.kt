/*
 * Loads summer forecast rows for a city and publication code through WeatherDataProvider, maps
 * them to Weather entities and sorts them by weather type into daily, hourly and current
 * forecasts. If the first daily forecast falls on the same day as the current one, its
 * temperatures and sun times are merged into the current forecast and that daily entry is dropped.
 * An empty publication code fails early with InvalidArgumentsException, and provider errors are
 * returned unchanged.
 */
package com.alsavex.myportal.modules.weather.domain.usecases

import android.content.Context

import com.alsavex.myportal.modules.data.datasource.db.entities.DBWeather
import com.alsavex.myportal.modules.weather.data.WeatherDataProvider
import com.alsavex.myportal.modules.weather.domain.entities.Weather
import com.alsavex.myportal.modules.weather.domain.mappers.DBWeatherToWeatherMapper
import com.welriria.core.classes.Result
import com.welriria.core.classes.toSuccessOrNotFoundResult
import com.welriria.core.data.exception.InvalidArgumentsException
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase
import com.welriria.core.utils.DateUtils

class WeatherSummerForecastUseCase(
        private val context: Context,
        private val cityId: Long,
        private val publicationCode: String,
        dispatchers: DispatcherProvider
) : UseCase<WeatherSummerForecastUseCase.Response>(dispatchers) {

    data class Response(
            /**
             * List of daily weather forecasts
             */
            val dailyForecast: List<Weather>,
            /**
             * List of hourly weather forecasts
             */
            val hourlyForecast: List<Weather>,
            /**
             * Current weather forecast
             */
            val current: Weather?
    )

    override val name = "WeatherSummerForecastUseCase"

    override suspend fun process(): Result<Response> {
        // Parameter validation
        if (publicationCode.isEmpty()) {
            return Result.Error(
                    InvalidArgumentsException()
            )
        }

        val dataProvider = WeatherDataProvider(context)
        // On success the raw rows go through buildResponse, and the built Response is then passed
        // to toSuccessOrNotFoundResult.
        return when (val result = dataProvider.getWeatherSummerForecast(cityId, publicationCode)) {
            is Result.Success -> result.data.buildResponse().toSuccessOrNotFoundResult()
            is Result.Error -> result
        }
    }

    private fun List<DBWeather>.buildResponse(): Response {
        val entities = DBWeatherToWeatherMapper().map(this)
        val hourlyForecast = mutableListOf<Weather>()
        val dailyForecast = mutableListOf<Weather>()
        var currentForecast: Weather? = null

        // Rows keep their order within each list. Rows whose type matches none of the three
        // constants are dropped. If several rows are of the current type, the last one wins.
        entities.forEach {weather ->
            when {
                weather.weatherType == WeatherDataProvider.WEATHER_TYPE_HOURLY -> hourlyForecast.add(weather)
                weather.weatherType == WeatherDataProvider.WEATHER_TYPE_DAILY -> dailyForecast.add(weather)
                weather.weatherType == WeatherDataProvider.WEATHER_TYPE_CURRENTLY -> currentForecast = weather
            }
        }

        // Copies to current forecast, the weather data from the first daily forecast
        // Discards the first forecast within the daily weather list
        if (dailyForecast.size > 0 && currentForecast != null && DateUtils.datesAreSameDay(dailyForecast[0].forecastDate, currentForecast!!.forecastDate)) {
            // For example, with daily [today, tomorrow] and a current forecast for today, today's
            // max and min move onto current, and daily becomes [tomorrow].
            val dailyWeather = dailyForecast[0]

            currentForecast!!.temperatureMax = dailyWeather.temperatureMax
            currentForecast!!.temperatureMin = dailyWeather.temperatureMin

            // Sunrise and sunset are copied only when both forecasts carry summer data; otherwise
            // current keeps its own values.
            if (currentForecast!!.summerWeather != null && dailyWeather.summerWeather != null) {
                currentForecast!!.summerWeather!!.sunrise = dailyWeather.summerWeather!!.sunrise
                currentForecast!!.summerWeather!!.sunset = dailyWeather.summerWeather!!.sunset
            }

            // Removing this entry keeps the daily list from repeating the day already shown as
            // current.
            dailyForecast.removeAt(0)
        }

        return Response(dailyForecast, hourlyForecast, currentForecast)
    }
}
