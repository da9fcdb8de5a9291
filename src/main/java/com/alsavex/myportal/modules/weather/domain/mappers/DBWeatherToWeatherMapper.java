/*
 * Converts a stored weather record into the domain Weather by copying the general forecast fields
 * and handing the optional winter and summer sub-records to their own mappers. A null record
 * yields null.
 */
package com.alsavex.myportal.modules.weather.domain.mappers;

import com.alsavex.myportal.modules.data.datasource.db.entities.DBWeather;
import com.alsavex.myportal.modules.weather.domain.entities.Weather;
import com.welriria.core.classes.Mapper;

public class DBWeatherToWeatherMapper extends Mapper<DBWeather, Weather> {

    @Override
    public Weather map(DBWeather src) {
        Weather weather = null;

        if(src != null) {
            weather = new Weather();

            weather.setWeatherId(src.getWeatherId());
            weather.setCityId(src.getCityId());
            weather.setPublicationCode(src.getPublicationCode());
            weather.setForecastDate(src.getForecastDate());
            // The record's type and symbol are stored under the domain names weatherType and
            // weatherStateSymbol.
            weather.setWeatherType(src.getType());
            weather.setWeatherStateSymbol(src.getSymbol());
            weather.setTemperature(src.getTemperature());
            weather.setTemperatureMin(src.getTemperatureMin());
            weather.setTemperatureMax(src.getTemperatureMax());
            weather.setWindSpeed(src.getWindSpeed());
            weather.setWindDirection(src.getWindDirection());
            // Each sub-record is mapped only when present, so a forecast without winter or summer
            // data leaves that part of Weather unset. A new sub-mapper is created on each call.
            if(src.getWinterWeather() != null) {
                weather.setWinterWeather(new DBWeatherWinterToWeatherWinterMapper().map(src.getWinterWeather()));
            }
            if(src.getSummerWeather() != null){
                weather.setSummerWeather(new DBWeatherSummerToWeatherSummerMapper().map(src.getSummerWeather()));
            }

        }

        return weather;
    }
}
