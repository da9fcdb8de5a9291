/*
 * Builds one winter response from two use cases. The forecast use case runs first, and its error
 * ends the call. The snow use case then runs, and its failure only leaves the snow weather null.
 * buildResponse swaps the snow weather into the forecast list at the entry with the same date.
 */
package com.alsavex.myportal.modules.weather.domain.usecases

import android.content.Context

import com.alsavex.myportal.modules.weather.domain.entities.Weather
import com.welriria.core.classes.Result
import com.welriria.core.data.exception.InvalidArgumentsException
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase
import com.welriria.core.extensions.exhaustive

class WeatherWinterForecastAndSnowInfoUseCase(
        private val context: Context,
        private val cityId: Long,
        private val publicationCode: String,
        dispatchers: DispatcherProvider
) : UseCase<WeatherWinterForecastAndSnowInfoUseCase.Response>(dispatchers) {

    data class Response(
            /**
             * Winter forecasts, with the snow weather in place of the forecast of the same date
             */
            val forecasts: List<Weather>?,

            /**
             * The snow weather
             */
            val snowWeather: Weather?
    )

    override val name = "WeatherWinterForecastAndSnowInfoUseCase"

    override suspend fun process(): Result<Response> {
        // Parameter validation
        if (publicationCode.isEmpty()) {
            return Result.Error(
                    InvalidArgumentsException()
            )
        }

        // This constructor takes publicationCode before cityId, the reverse of this class's own
        // parameter order.
        val weatherForecastUseCase = WeatherWinterForecastUseCase(context, publicationCode, cityId, dispatchers)
        val forecastResult = weatherForecastUseCase.execute()

        if (forecastResult is Result.Error) {
            return Result.Error(forecastResult.exception).exhaustive
        }

        val weatherSnowInfoUseCase = WeatherWinterSnowUseCase(context, publicationCode, cityId, dispatchers)
        val snowResult = weatherSnowInfoUseCase.execute()
        var snowWeather: Weather? = null

        if (snowResult is Result.Success) {
            snowWeather = snowResult.data
        }

        // Only a Success can reach this line, since an Error result returned above.
        val response = buildResponse((forecastResult as Result.Success).data, snowWeather)

        return Result.Success(response).exhaustive
    }

    private fun buildResponse(forecasts: List<Weather>?, snowWeather: Weather?): Response {
        // Null forecasts become an empty list. If forecasts are null but snow data exists, the
        // snow weather is still not inserted into the list.
        var forecastList: MutableList<Weather> = forecasts?.toMutableList() ?: ArrayList()

        // Without snow data, forecasts are not merged and are returned as they are.
        if (forecasts != null && snowWeather != null) {
            forecastList = forecasts.toMutableList()
            var targetIndex = 0

            // If no forecast date matches, targetIndex stays 0, so the snow weather replaces the
            // first forecast.
            for (i in 0 until forecastList.size) {
                if (forecastList[i].forecastDate != null && forecastList[i].forecastDate == snowWeather.forecastDate) {
                    targetIndex = i
                    break
                }
            }

            // Example: [A(d1), B(d2), C(d3)] with snow dated d2 gives index 1, so the insert
            // yields [A, S, B, C] and the removal yields [A, S, C].
            forecastList.add(targetIndex, snowWeather)

            // With an empty forecast list, the insert gives [S] and nothing is removed.
            if (forecastList.size > 1) {
                forecastList.removeAt(targetIndex + 1)
            }
        }

        return Response(forecastList, snowWeather)
    }
}
