/*
 * Holds the condition symbol strings of two weather APIs, one set for summer and one for winter,
 * with no behaviour of their own. Values are compared as given, so the casing and separators of
 * each set matter.
 */
package com.alsavex.myportal.modules.weather.data.datasource.api;

public class WeatherApiParams {

    //region VARIABLES (CONSTANTS)

    // Summer Weather API symbols

    public final static String WEATHER_SUMMER_API_SYMBOL_CLEAR_DAY = "clear-day";
    /**
     * Summer symbols are lowercase and hyphen-separated, with separate day and night forms for
     * clear and partly cloudy skies.
     */
    public final static String WEATHER_SUMMER_API_SYMBOL_CLEAR_NIGHT = "clear-night";
    public final static String WEATHER_SUMMER_API_SYMBOL_RAIN = "rain";
    public final static String WEATHER_SUMMER_API_SYMBOL_SNOW = "snow";
    public final static String WEATHER_SUMMER_API_SYMBOL_SLEET = "sleet";
    public final static String WEATHER_SUMMER_API_SYMBOL_WIND = "wind";
    public final static String WEATHER_SUMMER_API_SYMBOL_FOG = "fog";
    /**
     * Same word as the winter CLOUDY symbol but in lowercase, so a case-sensitive comparison keeps
     * the two sets apart.
     */
    public final static String WEATHER_SUMMER_API_SYMBOL_CLOUDY = "cloudy";
    public final static String WEATHER_SUMMER_API_SYMBOL_PARTLY_CLOUDY_DAY = "partly-cloudy-day";
    public final static String WEATHER_SUMMER_API_SYMBOL_PARTLY_CLOUDY_NIGHT = "partly-cloudy-night";

    // Winter Weather API symbols
    public final static String WEATHER_WINTER_API_SYMBOL_SUN = "SUN";
    /**
     * Winter symbols are uppercase with underscores and have no day or night split.
     */
    public final static String WEATHER_WINTER_API_SYMBOL_FAIR = "FAIR";
    public final static String WEATHER_WINTER_API_SYMBOL_PARTLY_CLOUDY = "PARTLY_CLOUDY";
    public final static String WEATHER_WINTER_API_SYMBOL_CLOUDY = "CLOUDY";
    public final static String WEATHER_WINTER_API_SYMBOL_FOG = "FOG";
    public final static String WEATHER_WINTER_API_SYMBOL_RAIN = "RAIN";
    /**
     * Only rain, sleet and snow come in both a plain form and a _SHOWERS form.
     */
    public final static String WEATHER_WINTER_API_SYMBOL_RAIN_SHOWERS = "RAIN_SHOWERS";
    public final static String WEATHER_WINTER_API_SYMBOL_SLEET = "SLEET";
    public final static String WEATHER_WINTER_API_SYMBOL_SLEET_SHOWERS = "SLEET_SHOWERS";
    public final static String WEATHER_WINTER_API_SYMBOL_SNOW = "SNOW";
    public final static String WEATHER_WINTER_API_SYMBOL_SNOW_SHOWERS = "SNOW_SHOWERS";

    //endregion

}
