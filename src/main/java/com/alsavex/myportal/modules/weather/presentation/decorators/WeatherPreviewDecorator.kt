/*
 * Turns a Weather into display-ready text and an icon for a preview. The icon and description come
 * from a state picked by the weather symbol and the hour of day. The WeatherState is computed once
 * at construction from the given Calendar, so it reflects that moment rather than the time the
 * getters are called. Temperatures are rounded and given a degree sign by decoding an HTML entity
 * through HtmlUtils. A missing value renders as an empty string.
 */
package com.alsavex.myportal.modules.weather.presentation.decorators

import android.content.Context

import androidx.annotation.DrawableRes

import com.alsavex.myportal.R
import com.alsavex.myportal.modules.weather.domain.entities.Weather
import com.welriria.core.extensions.getOrDefault
import com.welriria.core.utils.HtmlUtils

import java.util.Calendar

class WeatherPreviewDecorator(private val context: Context,
                              private val weather: Weather,
                              calendar: Calendar) {
    
    companion object {
        
        /**
         * Hours 7 through 19 inclusive count as day, so 19:59 is still day and night starts at
         * hour 20.
         */
        private const val WEATHER_HOUR_START_NIGHT = 19
        private const val WEATHER_HOUR_END_NIGHT = 7
        
        
        /**
         * Only HOUR_OF_DAY is read, in the Calendar's own time zone. Example: hour 7 or 19 gives a
         * day state, and hour 6 or 20 gives a night state.
         */
        fun newWeatherState(weather: Weather, calendar: Calendar): WeatherState {
            val hourOfDay = calendar.get(Calendar.HOUR_OF_DAY)
            return if (hourOfDay in WEATHER_HOUR_END_NIGHT..WEATHER_HOUR_START_NIGHT) {
                newDayWeatherState(weather)
            } else {
                newNightWeatherState(weather)
            }
        }
        
        /**
         * Symbols are matched exactly and case-sensitively. Any other value gives UNKNOWN, which
         * has no icon.
         */
        private fun newDayWeatherState(weather: Weather) = when (weather.weatherStateSymbol) {
            "sun" -> WeatherState.SUN
            "cloudy" -> WeatherState.CLOUDY
            "partlyCloudy" -> WeatherState.PARTLY_CLOUDY
            "fog" -> WeatherState.FOG
            "sleet" -> WeatherState.SLEET
            "sleetShowers" -> WeatherState.SLEET_SHOWERS
            "snow" -> WeatherState.SNOW
            "snowShowers" -> WeatherState.SNOW_SHOWERS
            "rain" -> WeatherState.RAIN
            "rainShowers" -> WeatherState.RAIN_SHOWERS
            "fair" -> WeatherState.FAIR
            "wind" -> WeatherState.WIND
            else -> WeatherState.UNKNOWN
        }
        
        /**
         * Uses the same symbol set as the day table; an unmatched symbol gives the shared UNKNOWN,
         * which has no night variant.
         */
        private fun newNightWeatherState(weather: Weather) = when (weather.weatherStateSymbol) {
            "sun" -> WeatherState.SUN_NIGHT
            "cloudy" -> WeatherState.CLOUDY_NIGHT
            "partlyCloudy" -> WeatherState.PARTLY_CLOUDY_NIGHT
            "fog" -> WeatherState.FOG_NIGHT
            "sleet" -> WeatherState.SLEET_NIGHT
            "sleetShowers" -> WeatherState.SLEET_SHOWERS_NIGHT
            "snow" -> WeatherState.SNOW_NIGHT
            "snowShowers" -> WeatherState.SNOW_SHOWERS_NIGHT
            "rain" -> WeatherState.RAIN_NIGHT
            "rainShowers" -> WeatherState.RAIN_SHOWERS_NIGHT
            "fair" -> WeatherState.FAIR_NIGHT
            "wind" -> WeatherState.WIND_NIGHT
            else -> WeatherState.UNKNOWN
        }
    }
    
    
    /**
     * Evaluated once, when the decorator is built. The Calendar is not kept, so later changes to
     * it have no effect on the icon or description.
     */
    private val weatherState = newWeatherState(weather, calendar)
    
    
    /**
     * Null for UNKNOWN, so callers must handle a missing icon.
     */
    fun getWeatherIconResource() = weatherState.iconRes
    
    
    fun getDescription() = context.getString(weatherState.descriptionRes)
    
    /**
     * Returns an empty string when summerWeather or its probability is null. Example: 42.6 rounds
     * to 43, giving the localized label, a space, then "43%".
     */
    fun getChanceOfRain(): String {
        val date = weather.summerWeather?.precipitationProbabilityPercent ?: return ""
        return context.getString(R.string.weather_weather_preview_chance_rain) + " " + Math.round(date) + "%"
    }
    
    
    /**
     * Example: 21.5 rounds to 22, and after the entity is decoded the result reads "22 °C". A null
     * temperature gives an empty string.
     */
    fun getTemperature() = weather.temperature?.run {
        val temperature = Math.round(this).toString().getOrDefault()
        HtmlUtils.fromHtml(String.format(
                "%s %sC",
                temperature,
                "&#176;"))
                .toString()
    } ?: ""
    
    /**
     * Either side may be empty, and the slash is always kept. Example: min 3.4 and max 12.6 give
     * "3° / 13°", and a missing minimum gives " / 13°".
     */
    fun getMinAndMaxTemperature(): String {
        return "${getTemperatureMin()} / ${getTemperatureMax()}"
    }
    
    /**
     * Unlike getTemperature, no space and no "C" follow the number. Example: -0.5 rounds to 0 and
     * gives "0°".
     */
    private fun getTemperatureMin() = weather.temperatureMin?.run {
        val temperature = Math.round(this).toString().getOrDefault()
        HtmlUtils.fromHtml(String.format(
                "%s%s",
                temperature,
                "&#176;"))
                .toString()
    } ?: ""
    
    private fun getTemperatureMax() = weather.temperatureMax?.run {
        val temperature = Math.round(this).toString().getOrDefault()
        HtmlUtils.fromHtml(String.format(
                "%s%s",
                temperature,
                "&#176;"))
                .toString()
    } ?: ""
    
    
    /**
     * Each day and night pair shares one description string and differs only in icon, except SUN
     * and SUN_NIGHT, which have separate descriptions. Each showers state reuses the icon of its
     * plain counterpart; for example, SNOW_SHOWERS shows the snow icon.
     */
    enum class WeatherState(val descriptionRes: Int, @DrawableRes val iconRes: Int?) {
        
        /**
         * This is the only state with a null icon, and it has no night variant.
         */
        UNKNOWN(
                R.string.weather_weather_preview_description_symbol_unknown,
                null),
        
        SUN(
                R.string.weather_weather_preview_description_symbol_sun,
                R.drawable.icon__weather_preview__sun),
        SUN_NIGHT(
                R.string.weather_weather_preview_description_symbol_sun_night,
                R.drawable.icon__weather_preview__sun__night),
        
        CLOUDY(
                R.string.weather_weather_preview_description_symbol_cloudy,
                R.drawable.icon__weather_preview__cloudy),
        CLOUDY_NIGHT(
                R.string.weather_weather_preview_description_symbol_cloudy,
                R.drawable.icon__weather_preview__cloudy__night),
        
        PARTLY_CLOUDY(
                R.string.weather_weather_preview_description_symbol_partly_cloudy,
                R.drawable.icon__weather_preview__partly_cloudy),
        PARTLY_CLOUDY_NIGHT(
                R.string.weather_weather_preview_description_symbol_partly_cloudy,
                R.drawable.icon__weather_preview__partly_cloudy__night),
        
        FOG(
                R.string.weather_weather_preview_description_symbol_fog,
                R.drawable.icon__weather_preview__fog),
        FOG_NIGHT(
                R.string.weather_weather_preview_description_symbol_fog,
                R.drawable.icon__weather_preview__fog__night),
        
        SLEET(
                R.string.weather_weather_preview_description_symbol_sleet,
                R.drawable.icon__weather_preview__sleet),
        SLEET_NIGHT(
                R.string.weather_weather_preview_description_symbol_sleet,
                R.drawable.icon__weather_preview__sleet__night),
        
        SLEET_SHOWERS(
                R.string.weather_weather_preview_description_symbol_sleet_showers,
                R.drawable.icon__weather_preview__sleet),
        SLEET_SHOWERS_NIGHT(
                R.string.weather_weather_preview_description_symbol_sleet_showers,
                R.drawable.icon__weather_preview__sleet__night),
        
        SNOW(
                R.string.weather_weather_preview_description_symbol_snow,
                R.drawable.icon__weather_preview__snow),
        SNOW_NIGHT(
                R.string.weather_weather_preview_description_symbol_snow,
                R.drawable.icon__weather_preview__snow__night),
        
        SNOW_SHOWERS(
                R.string.weather_weather_preview_description_symbol_snow_showers,
                R.drawable.icon__weather_preview__snow),
        SNOW_SHOWERS_NIGHT(
                R.string.weather_weather_preview_description_symbol_snow_showers,
                R.drawable.icon__weather_preview__snow__night),
        
        RAIN(
                R.string.weather_weather_preview_description_symbol_rain,
                R.drawable.icon__weather_preview__rain),
        RAIN_NIGHT(
                R.string.weather_weather_preview_description_symbol_rain,
                R.drawable.icon__weather_preview__rain__night),
        
        RAIN_SHOWERS(
                R.string.weather_weather_preview_description_symbol_rain_showers,
                R.drawable.icon__weather_preview__rain),
        RAIN_SHOWERS_NIGHT(
                R.string.weather_weather_preview_description_symbol_rain_showers,
                R.drawable.icon__weather_preview__rain__night),
        
        FAIR(
                R.string.weather_weather_preview_description_symbol_fair,
                R.drawable.icon__weather_preview__fair),
        FAIR_NIGHT(
                R.string.weather_weather_preview_description_symbol_fair,
                R.drawable.icon__weather_preview__fair__night),
        
        WIND(
                R.string.weather_weather_preview_description_symbol_wind,
                R.drawable.icon__weather_preview__wind),
        WIND_NIGHT(
                R.string.weather_weather_preview_description_symbol_wind,
                R.drawable.icon__weather_preview__wind__night),
    }
}
