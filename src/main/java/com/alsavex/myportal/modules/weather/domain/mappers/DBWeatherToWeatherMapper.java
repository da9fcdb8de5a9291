package com.alsavex.myportal.modules.weather.domain.mappers;

import com.alsavex.myportal.modules.data.datasource.db.entities.DBWeather;
import com.alsavex.myportal.modules.weather.domain.entities.Weather;
import com.welriria.core.classes.Mapper;

/**
 * Builds the domain Weather from a database row, nesting the winter and summer parts when present.
 */
public class DBWeatherToWeatherMapper extends Mapper<DBWeather, Weather> {

    @Override
    public Weather map(DBWeather src) {
        Weather dao = null;

        if(src != null) {
            dao = new Weather();

            dao.setWeatherId(src.getWeatherId());
            dao.setCityId(src.getCityId());
            dao.setPublicationCode(src.getPublicationCode());
            dao.setForecastDate(src.getForecastDate());
            dao.setWeatherType(src.getType());
            dao.setWeatherStateSymbol(src.getSymbol());
            dao.setTemperature(src.getTemperature());
            dao.setTemperatureMin(src.getTemperatureMin());
            dao.setTemperatureMax(src.getTemperatureMax());
            dao.setWindSpeed(src.getWindSpeed());
            dao.setWindDirection(src.getWindDirection());
            // A missing winter or summer part leaves that field unset on the result instead of
            // mapping it.
            if(src.getWinterWeather() != null) {
                dao.setWinterWeather(new DBWeatherWinterToWeatherWinterMapper().map(src.getWinterWeather()));
            }
            if(src.getSummerWeather() != null){
                dao.setSummerWeather(new DBWeatherSummerToWeatherSummerMapper().map(src.getSummerWeather()));
            }

        }

        return dao;
    }
}
