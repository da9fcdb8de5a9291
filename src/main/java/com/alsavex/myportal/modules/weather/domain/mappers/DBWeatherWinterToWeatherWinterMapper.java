/*
 * Builds a domain WeatherWinter from its database record by copying all ten values through the
 * setters, and returns null for a null record.
 */
package com.alsavex.myportal.modules.weather.domain.mappers;

import com.alsavex.myportal.modules.data.datasource.db.entities.DBWeatherWinter;
import com.alsavex.myportal.modules.weather.domain.entities.WeatherWinter;
import com.welriria.core.classes.Mapper;

public class DBWeatherWinterToWeatherWinterMapper extends Mapper<DBWeatherWinter, WeatherWinter> {

    @Override
    public WeatherWinter map(DBWeatherWinter dbWeatherWinter) {
        WeatherWinter weatherWinter = null;
        if (dbWeatherWinter != null){

            weatherWinter = new WeatherWinter();

            // Values are copied as they are, so a null in the record stays null, and writeValue
            // keeps it null if the entity is later parcelled.
            weatherWinter.setWeatherId(dbWeatherWinter.getWeatherId());
            weatherWinter.setSnowfall(dbWeatherWinter.getSnowfall());
            weatherWinter.setSnowHeight(dbWeatherWinter.getSnowHeight());
            // The record's symbolTop goes into weatherStateSymbolTop. Every other field keeps its
            // name.
            weatherWinter.setWeatherStateSymbolTop(dbWeatherWinter.getSymbolTop());
            weatherWinter.setTemperatureTop(dbWeatherWinter.getTemperatureTop());
            weatherWinter.setTemperatureMinTop(dbWeatherWinter.getTemperatureMinTop());
            weatherWinter.setTemperatureMaxTop(dbWeatherWinter.getTemperatureMaxTop());
            weatherWinter.setSnowHeightTop(dbWeatherWinter.getSnowHeightTop());
            weatherWinter.setWindSpeedTop(dbWeatherWinter.getWindSpeedTop());
            weatherWinter.setWindDirectionTop(dbWeatherWinter.getWindDirectionTop());
        }
        return weatherWinter;
    }
}
