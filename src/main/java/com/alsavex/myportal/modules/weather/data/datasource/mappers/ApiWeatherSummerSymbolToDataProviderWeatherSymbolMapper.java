/*
 * Translates summer API icon names into the app's symbol names, merging day and night variants
 * into one symbol.
 */
package com.alsavex.myportal.modules.weather.data.datasource.mappers;

import com.welriria.core.classes.Mapper;

public class ApiWeatherSummerSymbolToDataProviderWeatherSymbolMapper  extends Mapper<String, String> {



    @Override
    public String map(String value) {

        // Kept for null input and for any name not listed; matching is exact and case-sensitive,
        // so "Clear-Day" also gives "unknown".
        String result = "unknown";
        if (value != null) {
            switch (value) {
                case "clear-day":
                case "clear-night":
                    result = "sun";
                    break;
                case "rain":
                    result = "rain";
                    break;
                case "snow":
                    result = "snow";
                    break;
                case "sleet":
                    result = "sleet";
                    break;
                case "wind":
                    result = "wind";
                    break;
                case "fog":
                    result = "fog";
                    break;
                case "cloudy":
                    result = "cloudy";
                    break;
                // Both partly-cloudy variants give "partlyCloudy", so "partly-cloudy-night" maps
                // the same as the day form.
                case "partly-cloudy-day":
                case "partly-cloudy-night":
                    result = "partlyCloudy";
                    break;
            }
        }
        return result;
    }
}
