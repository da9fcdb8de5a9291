/*
 * Copies the six summer weather fields from a database record into a new domain WeatherSummer, and
 * returns null for a null record, so callers can pass an optional record straight through.
 */
package com.alsavex.myportal.modules.weather.domain.mappers;

import com.alsavex.myportal.modules.data.datasource.db.entities.DBWeatherSummer;
import com.alsavex.myportal.modules.weather.domain.entities.WeatherSummer;
import com.welriria.core.classes.Mapper;

public class DBWeatherSummerToWeatherSummerMapper extends Mapper<DBWeatherSummer, WeatherSummer> {

    @Override
    public WeatherSummer map(DBWeatherSummer dbWeatherSummer) {

        WeatherSummer weatherSummer = null;

        if (dbWeatherSummer != null) {
            weatherSummer = new WeatherSummer();

            // Fields map one to one by name and are neither converted nor defaulted, so a null in
            // the record stays null.
            weatherSummer.setWeatherId(dbWeatherSummer.getWeatherId());
            weatherSummer.setPrecipitationProbability(dbWeatherSummer.getPrecipitationProbability());
            weatherSummer.setHumidity(dbWeatherSummer.getHumidity());
            weatherSummer.setUvIndex(dbWeatherSummer.getUvIndex());
            weatherSummer.setSunrise(dbWeatherSummer.getSunrise());
            weatherSummer.setSunset(dbWeatherSummer.getSunset());
        }

        return weatherSummer;
    }
}
