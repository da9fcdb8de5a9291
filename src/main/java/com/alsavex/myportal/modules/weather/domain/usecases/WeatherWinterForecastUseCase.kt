/*
 * Fetches winter forecast rows for a city and publication code through WeatherDataProvider and
 * maps them straight to Weather entities, with no grouping by type. An empty publication code
 * fails early with InvalidArgumentsException, and provider errors are returned unchanged.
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

/**
 * Takes publicationCode before cityId; callers such as the combined winter and snow use case pass
 * arguments in this order.
 */
class WeatherWinterForecastUseCase(
        private val context: Context,
        private val publicationCode: String,
        private val cityId: Long,
        dispatchers: DispatcherProvider
) : UseCase<List<Weather>>(dispatchers) {

    override val name = "WeatherWinterForecastUseCase"

    override suspend fun process(): Result<List<Weather>> {
        // Parameter validation
        if (publicationCode.isEmpty()) {
            return Result.Error(
                    InvalidArgumentsException()
            )
        }

        val dataProvider = WeatherDataProvider(context)
        // On success the mapped list is wrapped by toSuccessOrNotFoundResult.
        return when (val result = dataProvider.getWeatherWinterForecast(cityId, publicationCode)) {
            is Result.Success -> result.data.buildResult().toSuccessOrNotFoundResult()
            is Result.Error -> result
        }
    }

    /**
     * Maps every row in its original order, keeping all weather types.
     */
    private fun List<DBWeather>.buildResult(): List<Weather> {
        return DBWeatherToWeatherMapper().map(this)
    }
}
