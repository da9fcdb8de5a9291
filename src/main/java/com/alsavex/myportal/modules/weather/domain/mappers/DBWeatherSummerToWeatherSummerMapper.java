package com.alsavex.myportal.modules.weather.domain.mappers;

import com.alsavex.myportal.modules.data.datasource.db.entities.DBWeatherSummer;
import com.alsavex.myportal.modules.weather.domain.entities.WeatherSummer;
import com.welriria.core.classes.Mapper;

/**
 * Copies the summer row into the domain entity field by field.
 */
public class DBWeatherSummerToWeatherSummerMapper extends Mapper<DBWeatherSummer, WeatherSummer> {

    /**
     * Returns null for a null row rather than an empty entity, so callers must handle null.
     */
    @Override
    public WeatherSummer map(DBWeatherSummer dbWeatherSummer) {

        WeatherSummer dao = null;

        if (dbWeatherSummer != null) {
            dao = new WeatherSummer();

            dao.setWeatherId(dbWeatherSummer.getWeatherId());
            dao.setPrecipitationProbability(dbWeatherSummer.getPrecipitationProbability());
            dao.setHumidity(dbWeatherSummer.getHumidity());
            dao.setUvIndex(dbWeatherSummer.getUvIndex());
            dao.setSunrise(dbWeatherSummer.getSunrise());
            dao.setSunset(dbWeatherSummer.getSunset());
        }

        return dao;
    }
}
