package com.alsavex.myportal.modules.weather.domain.mappers;

import com.alsavex.myportal.modules.data.datasource.db.entities.DBWeatherWinter;
import com.alsavex.myportal.modules.weather.domain.entities.WeatherWinter;
import com.welriria.core.classes.Mapper;

/**
 * Copies a winter row into WeatherWinter; the source symbol getter feeds weatherStateSymbolTop.
 */
public class DBWeatherWinterToWeatherWinterMapper extends Mapper<DBWeatherWinter, WeatherWinter> {

    @Override
    public WeatherWinter map(DBWeatherWinter dbWeatherWinter) {
        WeatherWinter dao = null;
        if (dbWeatherWinter != null){

            dao = new WeatherWinter();

            dao.setWeatherId(dbWeatherWinter.getWeatherId());
            dao.setSnowfall(dbWeatherWinter.getSnowfall());
            dao.setSnowHeight(dbWeatherWinter.getSnowHeight());
            dao.setWeatherStateSymbolTop(dbWeatherWinter.getSymbolTop());
            dao.setTemperatureTop(dbWeatherWinter.getTemperatureTop());
            dao.setTemperatureMinTop(dbWeatherWinter.getTemperatureMinTop());
            dao.setTemperatureMaxTop(dbWeatherWinter.getTemperatureMaxTop());
            dao.setSnowHeightTop(dbWeatherWinter.getSnowHeightTop());
            dao.setWindSpeedTop(dbWeatherWinter.getWindSpeedTop());
            dao.setWindDirectionTop(dbWeatherWinter.getWindDirectionTop());
        }
        return dao;
    }
}
