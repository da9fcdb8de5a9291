/*
 * Kodein module function that binds two tagged String constants for the weather module into the
 * given builder.
 */
package com.alsavex.elizawashere

import org.kodein.di.Kodein
import org.kodein.di.generic.with

internal object WeatherDiModule : (Kodein.Builder) -> Unit {

    override fun invoke(builder: Kodein.Builder) {
        with(builder) {
            constant("DI_WEATHER_MODULE_WINTER_API_TOKEN") with ""
            constant("DI_WEATHER_MODULE_SUMMER_API_KEY") with "YOUR_SUMMER_API_KEY"
        }
    }
}
