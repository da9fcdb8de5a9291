/*
 * Translates winter API symbol names, written in upper case with underscores, into the camel-case
 * symbol strings that the summer symbol mapper also produces.
 */
package com.alsavex.myportal.modules.weather.data.datasource.mappers;

import com.welriria.core.classes.Mapper;

public class ApiWeatherWinterSymbolToDataProviderWeatherSymbolMapper  extends Mapper<String, String> {



    @Override
    public String map(String value) {
        // Returned for null and for any name not listed; the switch is case-sensitive, so "sun" in
        // lower case gives "unknown".
        String result = "unknown";
        if (value != null) {
            switch (value) {

                case "SUN":
                    result = "sun";
                    break;
                case "RAIN":
                    result = "rain";
                    break;
                case "SNOW":
                    result = "snow";
                    break;
                case "SLEET":
                    result = "sleet";
                    break;
                case "FOG":
                    result = "fog";
                    break;
                // Of the two symbol mappers, only this one has cases for fair weather and the
                // three shower kinds, so "fair", "rainShowers", "snowShowers" and "sleetShowers"
                // come only from winter data.
                case "FAIR":
                    result = "fair";
                    break;
                case "CLOUDY":
                    result = "cloudy";
                    break;
                case "PARTLY_CLOUDY":
                    result = "partlyCloudy";
                    break;
                case "RAIN_SHOWERS":
                    result = "rainShowers";
                    break;
                case "SNOW_SHOWERS":
                    result = "snowShowers";
                    break;
                case "SLEET_SHOWERS":
                    result = "sleetShowers";
                    break;


            }
        }
        return result;
    }
}
