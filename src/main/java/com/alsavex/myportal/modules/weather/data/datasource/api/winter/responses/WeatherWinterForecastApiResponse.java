/*
 * Parses a forecast JSON object in which every member value is one forecast; the member names are
 * discarded. WeatherForecastDeserializer parses each value into ApiWeatherWinterForecast with a
 * parser from WeatherWinterApiConfig. It adds the values in the order they are visited and then
 * sorts the list by timestamp in ascending order.
 */
package com.alsavex.myportal.modules.weather.data.datasource.api.winter.responses;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.alsavex.myportal.modules.weather.data.datasource.api.winter.WeatherWinterApiConfig;
import com.alsavex.myportal.modules.weather.data.datasource.api.winter.entities.ApiWeatherWinterForecast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WeatherWinterForecastApiResponse {

    /**
     * Starts empty, so a response with no members gives an empty list rather than null.
     */
    private List<ApiWeatherWinterForecast> forecasts = new ArrayList<>();


    // Forecasts

    public List<ApiWeatherWinterForecast> getForecasts() {
        return forecasts;
    }

    public void setForecasts(List<ApiWeatherWinterForecast> forecasts) {
        this.forecasts = forecasts;
    }

    public void addForecast(ApiWeatherWinterForecast forecast) {
        // setForecasts may have stored null, so the list is recreated before the add.
        if (forecasts == null) {
            forecasts = new ArrayList<>();
        }
        forecasts.add(forecast);
    }

    @Override
    public String toString() {
        return "WeatherWinterForecastApiResponse{" +
                "forecasts=" + forecasts +
                '}';
    }

    // Forecast deserializer

    public static class WeatherForecastDeserializer implements JsonDeserializer<WeatherWinterForecastApiResponse> {
        @Override
        public WeatherWinterForecastApiResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Get json object and entries
            JsonObject jsonObject = json.getAsJsonObject();
            Set<Map.Entry<String, JsonElement>> entries = jsonObject.entrySet();
            Object[] entriesArray = entries.toArray();
            // A fresh parser is built on every call with a fixed date pattern. It does not use the
            // pattern from ApiParams.
            Gson gson = WeatherWinterApiConfig.provideWeatherParser("yyyy-MM-dd'T'HH:mm:ss");

            WeatherWinterForecastApiResponse weatherResponse = new WeatherWinterForecastApiResponse();
            for (Object entry : entriesArray) {
                // Only the member value is parsed; its key plays no part in the result.
                ApiWeatherWinterForecast apiForecast = gson.fromJson(((Map.Entry<String, JsonElement>) entry).getValue(), ApiWeatherWinterForecast.class);
                weatherResponse.addForecast(apiForecast);
            }

            // Sort by timestamp
            if (weatherResponse.getForecasts() != null && !weatherResponse.getForecasts().isEmpty()) {
                Collections.sort(weatherResponse.getForecasts(), new Comparator<ApiWeatherWinterForecast>() {
                    @Override
                    public int compare(ApiWeatherWinterForecast forecast1, ApiWeatherWinterForecast forecast2) {
                        // The sign of the seconds difference gives the order: a forecast at 3600
                        // against one at 0 yields 3600, so the later one goes after. A null
                        // timestamp throws on unboxing.
                        return (int) (forecast1.getDateTimestampInSeconds() - forecast2.getDateTimestampInSeconds());
                    }
                });
            }

            return weatherResponse;
        }
    }
}
