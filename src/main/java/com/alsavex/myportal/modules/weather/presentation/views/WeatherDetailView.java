/*
 * Declares the MVP view contract for the weather detail screen, whose loaded result is
 * WeatherForecastResponse, a holder for a city name, the current weather, daily forecasts and
 * hourly forecasts. One constructor takes each part directly, and the other splits a single list
 * into current weather and forecasts. equals and hashCode both use all four fields, so two
 * responses with equal contents compare equal.
 */
package com.alsavex.myportal.modules.weather.presentation.views;

import com.alsavex.myportal.modules.weather.domain.entities.Weather;
import com.welriria.core.presentation.base.LoadingMvpView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public interface WeatherDetailView extends LoadingMvpView<WeatherDetailView.WeatherForecastResponse> {

    public class WeatherForecastResponse {

        private final String cityName;
        private final Weather currentWeather;
        private final List<Weather> listForecasts;
        private final List<Weather> listForecastsHourly;

        public WeatherForecastResponse(String cityName, Weather currentWeather, List<Weather> listForecasts, List<Weather> listForecastsHourly) {
            this.cityName = cityName;
            this.currentWeather = currentWeather;
            this.listForecasts = listForecasts;
            this.listForecastsHourly = listForecastsHourly;
        }

        /**
         * Works on a copy, so removing the head leaves the caller's list untouched; hourly
         * forecasts are always null here. Example: [A, B, C] gives current weather A and forecasts
         * [B, C]. An empty list gives null for both, not an empty list, and a null listWeather
         * throws in the ArrayList constructor.
         */
        public WeatherForecastResponse(String cityName, List<Weather> listWeather) {
            this.cityName = cityName;
            this.listForecastsHourly = null;

            List<Weather> listForecast = new ArrayList<>(listWeather);
            if (!listForecast.isEmpty()) {
                this.currentWeather = listForecast.get(0);
                listForecast.remove(0);
                this.listForecasts = listForecast;
            } else {
                this.currentWeather = null;
                this.listForecasts = null;
            }
        }

        public String getCityName() {
            return cityName;
        }

        public Weather getCurrentWeather() {
            return currentWeather;
        }

        public List<Weather> getListForecasts() {
            return listForecasts;
        }

        public List<Weather> getListForecastsHourly() {
            return listForecastsHourly;
        }

        /**
         * Uses getClass rather than instanceof, so a subclass instance never equals a plain one;
         * the lists are compared with List.equals, so element order matters.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            WeatherForecastResponse that = (WeatherForecastResponse) o;
            return Objects.equals(getCityName(), that.getCityName()) &&
                    Objects.equals(getCurrentWeather(), that.getCurrentWeather()) &&
                    Objects.equals(getListForecasts(), that.getListForecasts()) &&
                    Objects.equals(getListForecastsHourly(), that.getListForecastsHourly());
        }

        @Override
        public int hashCode() {
            // Hashes the same four fields that equals compares, so equal responses always produce
            // equal hash codes.
            return Objects.hash(getCityName(), getCurrentWeather(), getListForecasts(), getListForecastsHourly());
        }
    }

}
