/*
 * Opens the weather for the current booking's destination from its overview, then checks the
 * summer detail and the service's error view. openWeather lets the PhoneGeocoder shadow resolve
 * places from the backend data before the booking opens, then taps the weather cell. The error
 * test does the same steps by hand after emptying the weather data.
 */
package com.alsavex.elizawashere

import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import standin.runner.PhoneGeocoder

/** The weather at the current booking's destination, opened from its overview (the summer forecast goes through the Geocoder). */
@Config(shadows = [PhoneGeocoder::class])
class WeatherTest : BookingAppTest() {

    private fun openWeather(): String {
        PhoneGeocoder.knowPlaces(backend.data)
        openCurrentBooking()
        return play("click:weatherLayout")
    }

    @Test
    fun theOverviewsWeatherCardIsItsWeatherCellUntilTapped() {
        // the preview card is the cell that opens the detail: a label, no forecast (nothing adds WeatherPreviewFragment)
        val screen = openCurrentBooking()
        assertShows(screen, "\"Weather\" #weatherLayout")
        // No degree sign means no temperature is shown yet.
        assertTrue(screen, !screen.contains("°"))
    }

    @Test
    fun theSummerDetailShowsTodayTheHoursAndTheDaysAhead() {
        val screen = openWeather()
        assertEquals("WeatherSummerDetailFragment", fragmentsOf(screen))
        // a clear sky is described as the night's after 19:59 and before 7:00 on the phone's clock
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        // hour > 19 covers 20:00 onwards and hour < 7 covers up to 6:59. At 19:45 the hour is 19,
        // so the sky is Sunny.
        val description = if (hour > 19 || hour < 7) "Clear" else "Sunny"
        for (line in listOf("\"Palma\" #cityNameText", "\"26°\" #currentWeatherTemperatureText", "\"$description\" #weatherDescriptionText",
                "\"Temperature 18° | 27°\"", "\"Chance of rain 2%\"", "\"13:00\" #hourText", "\"19° | 28°\" #temperatureText"))
            // Each expected line is also the failure message, naming the text that is missing.
            assertTrue(line, screen.contains(line))
    }

    @Test
    fun aWeatherServiceErrorShowsTheErrorInsteadOfAForecast() {
        // the service knows the place (the Geocoder finds Palma) but has no forecast for it: it answers its error
        PhoneGeocoder.knowPlaces(backend.data)
        // An empty summer list and an empty winter map leave the service no forecast to return.
        backend.data.write("weather", mapOf("summer" to emptyList<Any>(), "winter" to emptyMap<String, Any>()))
        openCurrentBooking()
        val screen = play("click:weatherLayout")
        assertTrue(screen, !screen.contains("#currentWeatherTemperatureText"))
        assertTrue(screen, screen.contains("\"This information is not available at the moment. Please try again later.\" #errorViewTitleText"))
    }
}
