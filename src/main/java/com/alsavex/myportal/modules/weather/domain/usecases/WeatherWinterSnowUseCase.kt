/*
 * Loads one city's weather together with its snow report for a publication code and turns the
 * stored row into a domain Weather wrapped in a Result. process first rejects an empty publication
 * code, then queries a WeatherDataProvider built from the context. A non-null row goes through
 * DBWeatherToWeatherMapper, and an Error from the provider is passed through unchanged.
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

class WeatherWinterSnowUseCase(private val context: Context,
                               private val publicationCode: String,
                               private val cityId: Long,
                               dispatchers: DispatcherProvider) : UseCase<Weather>(dispatchers) {
    
    override val name = "WeatherWinterSnowUseCase"
    
    
    override suspend fun process(): Result<Weather> {
        // An empty code returns InvalidArgumentsException before any provider is created; a
        // non-empty blank code such as " " still passes this check.
        if (publicationCode.isEmpty()) {
            return Result.Error(InvalidArgumentsException())
        }
        
        val provider = WeatherDataProvider(context)
        // A Success carrying null data skips the mapper, so null reaches
        // toSuccessOrNotFoundResult; an Error is returned as the same object.
        return when (val snowResult = provider.getWeatherWithSnowReport(cityId, publicationCode)) {
            is Result.Success -> snowResult.data?.buildResult().toSuccessOrNotFoundResult()
            is Result.Error -> snowResult
        }
    }
    
    private fun DBWeather.buildResult(): Weather {
        return DBWeatherToWeatherMapper().map(this)
    }
}
