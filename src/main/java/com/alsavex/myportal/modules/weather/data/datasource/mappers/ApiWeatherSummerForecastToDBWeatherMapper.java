/*
 * Converts one summer API forecast into a DBWeather record for the city, publication code and
 * weather type given at construction, with the extra summer readings nested in a DBWeatherSummer.
 * Each timestamp is shifted by the same offsetInMillis before it becomes a date, and the icon
 * string goes through the summer symbol mapper.
 */
package com.alsavex.myportal.modules.weather.data.datasource.mappers;

import com.alsavex.myportal.modules.data.datasource.db.entities.DBWeather;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBWeatherSummer;
import com.alsavex.myportal.modules.weather.data.datasource.api.summer.entities.ApiWeatherSummerForecast;
import com.welriria.core.classes.Mapper;
import com.welriria.core.utils.DateUtils;

public class ApiWeatherSummerForecastToDBWeatherMapper extends Mapper<ApiWeatherSummerForecast, DBWeather> {
    private Long cityId;
    private String publicationCode;
    /**
     * Added to each millisecond timestamp taken from the forecast (forecast time, sunset, sunrise)
     * before conversion, so all dates in one record share the same shift; an offset of 3600000
     * adds one hour to each.
     */
    private int offsetInMillis;
    private String weatherType;

    public ApiWeatherSummerForecastToDBWeatherMapper(Long cityId, String publicationCode, int offsetInMillis, String weatherType) {
        this.cityId = cityId;
        this.publicationCode = publicationCode;
        this.offsetInMillis = offsetInMillis;
        this.weatherType = weatherType;
    }

    @Override
    public DBWeather map(ApiWeatherSummerForecast forecast) {
        // A null forecast yields null rather than an empty record, so callers must handle a null
        // result.
        if (forecast != null) {
            DBWeather weather = new DBWeather();
            weather.setPublicationCode(publicationCode);
            weather.setCityId(cityId);
            weather.setForecastDate(DateUtils.INSTANCE.getDate(forecast.getTimeInMillis() + offsetInMillis));
            weather.setType(weatherType);
            // Icons that are missing or not recognised become "unknown".
            weather.setSymbol(new ApiWeatherSummerSymbolToDataProviderWeatherSymbolMapper().map(forecast.getIcon()));

            weather.setTemperature(forecast.getTemperature());
            weather.setTemperatureMin(forecast.getTemperatureMin());
            weather.setTemperatureMax(forecast.getTemperatureMax());

            weather.setWindDirection(forecast.getWindDirection());
            weather.setWindSpeed(forecast.getWindSpeed());

            DBWeatherSummer summerWeather = new DBWeatherSummer();
            summerWeather.setPrecipitationProbability(forecast.getPrecipProbability());
            summerWeather.setHumidity(forecast.getHumidity());
            summerWeather.setUvIndex(forecast.getUvIndex());
            // Sunset and sunrise are optional: the null check is on the raw time, and only when it
            // is present is the millisecond value read and shifted; otherwise the setter is not
            // called.
            if (forecast.getSunsetTime() != null) {
                summerWeather.setSunset(DateUtils.INSTANCE.getDate(forecast.getSunsetTimeInMillis() + offsetInMillis));
            }
            if (forecast.getSunriseTime() != null) {
                summerWeather.setSunrise(DateUtils.INSTANCE.getDate(forecast.getSunriseTimeInMillis() + offsetInMillis));
            }

            weather.setSummerWeather(summerWeather);

            return weather;
        } else {
            return null;
        }
    }
}
