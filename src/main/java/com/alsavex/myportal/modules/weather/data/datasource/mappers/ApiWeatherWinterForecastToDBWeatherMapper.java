/*
 * Converts one winter API forecast into a daily DBWeather record for the city and publication code
 * given at construction. Values named "bottom" fill the main weather fields, while the "top"
 * values, the surface heights and snowfall go into a nested DBWeatherWinter. One symbol mapper
 * instance serves both the bottom and the top symbol.
 */
package com.alsavex.myportal.modules.weather.data.datasource.mappers;

import com.alsavex.myportal.modules.data.datasource.db.entities.DBWeather;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBWeatherType;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBWeatherWinter;
import com.alsavex.myportal.modules.weather.data.datasource.api.winter.entities.ApiWeatherWinterForecast;
import com.welriria.core.classes.Mapper;
import com.welriria.core.utils.DateUtils;

public class ApiWeatherWinterForecastToDBWeatherMapper extends Mapper<ApiWeatherWinterForecast, DBWeather> {
    private Long cityId;
    private String publicationCode;

    public ApiWeatherWinterForecastToDBWeatherMapper(Long cityId, String publicationCode) {
        this.cityId = cityId;
        this.publicationCode = publicationCode;
    }

    @Override
    public DBWeather map(ApiWeatherWinterForecast input) {

        // Null input gives null, not an empty record.
        if (input != null) {
            DBWeather weather = new DBWeather();
            weather.setPublicationCode(publicationCode);
            weather.setCityId(cityId);
            // Unlike the summer mapper, no offset is added, so the timestamp is converted as
            // delivered. The type is always DAILY rather than a constructor argument.
            weather.setForecastDate(DateUtils.INSTANCE.getDate(input.getDateTimestampInMillis()));
            weather.setType(DBWeatherType.DAILY.getValue());
            ApiWeatherWinterSymbolToDataProviderWeatherSymbolMapper weatherSymbolMapper = new ApiWeatherWinterSymbolToDataProviderWeatherSymbolMapper();
            weather.setSymbol(weatherSymbolMapper.map(input.getBottomWeatherSymbol()));

            weather.setTemperature(input.getTempBottom());
            weather.setTemperatureMin(input.getTempBottomMin());
            weather.setTemperatureMax(input.getTempBottomMax());

            weather.setWindSpeed(input.getBottomWindspeed());
            weather.setWindDirection(input.getBottomWindDirection());

            DBWeatherWinter winter = new DBWeatherWinter();
            // The bottom surface value becomes the record's snow height, while the top values
            // below go into their own Top fields, so one record holds both sets.
            winter.setSnowHeight(input.getSurfaceBottom());
            winter.setSymbolTop(weatherSymbolMapper.map(input.getWeatherSymbol()));
            winter.setTemperatureTop(input.getTempTop());
            winter.setTemperatureMinTop(input.getTempTopMin());
            winter.setTemperatureMaxTop(input.getTempTopMax());
            winter.setSnowHeightTop(input.getSurfaceTop());
            winter.setWindSpeedTop(input.getWindspeed());
            winter.setWindDirectionTop(input.getWindDirection());
            winter.setSnowfall(input.getSnowfall());

            weather.setWinterWeather(winter);

            return weather;
        } else {
            return null;
        }
    }

}
