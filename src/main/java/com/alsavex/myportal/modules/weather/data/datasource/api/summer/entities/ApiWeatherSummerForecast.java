/*
 * Gson model of one summer forecast point, with getters that derive milliseconds and a compass
 * direction from the raw values. Each field maps to the JSON key in its @SerializedName. All
 * fields are boxed types, so a key the JSON lacks leaves null rather than 0. The derived getters
 * compute on every read and store nothing.
 */
package com.alsavex.myportal.modules.weather.data.datasource.api.summer.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One summer forecast data point (current, hourly or daily). Times are Unix timestamps in seconds,
 * probabilities and humidity fractions from 0 to 1, the wind bearing in degrees clockwise from
 * north. Fields the block does not carry (e.g. temperatureMin on an hourly point) stay null.
 */
public class ApiWeatherSummerForecast {

    /**
     * Indexed by 45-degree sector, clockwise from north; getWindDirection depends on this order
     * and on there being exactly eight entries.
     */
    private static final String[] WIND_DIRECTIONS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};

    @Expose
    @SerializedName("time")
    private Long time;

    @Expose
    @SerializedName("icon")
    private String icon;

    @Expose
    @SerializedName("temperature")
    private Double temperature;

    @Expose
    @SerializedName("temperatureMin")
    private Double temperatureMin;

    @Expose
    @SerializedName("temperatureMax")
    private Double temperatureMax;

    @Expose
    @SerializedName("windSpeed")
    private Double windSpeed;

    @Expose
    @SerializedName("windBearing")
    private Double windBearing;

    @Expose
    @SerializedName("precipProbability")
    private Double precipProbability;

    @Expose
    @SerializedName("humidity")
    private Double humidity;

    @Expose
    @SerializedName("uvIndex")
    private Double uvIndex;

    @Expose
    @SerializedName("sunriseTime")
    private Long sunriseTime;

    @Expose
    @SerializedName("sunsetTime")
    private Long sunsetTime;


    // Time

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    /**
     * Seconds to milliseconds; a null time throws on unboxing.
     */
    public long getTimeInMillis() {
        return time * 1000;
    }

    // Icon

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    // Temperature

    public Double getTemperature() {
        return temperature;
    }

    public void setTemperature(Double temperature) {
        this.temperature = temperature;
    }

    public Double getTemperatureMin() {
        return temperatureMin;
    }

    public void setTemperatureMin(Double temperatureMin) {
        this.temperatureMin = temperatureMin;
    }

    public Double getTemperatureMax() {
        return temperatureMax;
    }

    public void setTemperatureMax(Double temperatureMax) {
        this.temperatureMax = temperatureMax;
    }

    // Wind

    public Double getWindSpeed() {
        return windSpeed;
    }

    public void setWindSpeed(Double windSpeed) {
        this.windSpeed = windSpeed;
    }

    public Double getWindBearing() {
        return windBearing;
    }

    public void setWindBearing(Double windBearing) {
        this.windBearing = windBearing;
    }

    /**
     * The bearing as the nearest of the eight compass points, e.g. 100 degrees gives "E"; null
     * without a bearing.
     */
    public String getWindDirection() {
        if (windBearing == null) {
            return null;
        }
        // Rounds to the nearest multiple of 45 degrees. 100 / 45 = 2.22 gives 2, "E", and 340 / 45
        // = 7.56 gives 8. Ties round up: 22.5 gives 1, "NE". A NaN bearing rounds to 0, "N".
        int sector = (int) Math.round(windBearing / 45d);
        // Taking the modulo twice wraps 8 (a 360-degree bearing) back to "N" and keeps negative
        // sectors in range: -1 gives ((-1 % 8) + 8) % 8 = 7, "NW".
        return WIND_DIRECTIONS[((sector % 8) + 8) % 8];
    }

    // Precipitation, humidity, UV

    public Double getPrecipProbability() {
        return precipProbability;
    }

    public void setPrecipProbability(Double precipProbability) {
        this.precipProbability = precipProbability;
    }

    public Double getHumidity() {
        return humidity;
    }

    public void setHumidity(Double humidity) {
        this.humidity = humidity;
    }

    public Double getUvIndex() {
        return uvIndex;
    }

    public void setUvIndex(Double uvIndex) {
        this.uvIndex = uvIndex;
    }

    // Sunrise and sunset

    public Long getSunriseTime() {
        return sunriseTime;
    }

    public void setSunriseTime(Long sunriseTime) {
        this.sunriseTime = sunriseTime;
    }

    public long getSunriseTimeInMillis() {
        // Seconds to milliseconds; a null sunriseTime throws NullPointerException when unboxed.
        return sunriseTime * 1000;
    }

    public Long getSunsetTime() {
        return sunsetTime;
    }

    public void setSunsetTime(Long sunsetTime) {
        this.sunsetTime = sunsetTime;
    }

    public long getSunsetTimeInMillis() {
        // Seconds to milliseconds; a null sunsetTime throws NullPointerException when unboxed.
        return sunsetTime * 1000;
    }

    @Override
    public String toString() {
        // Lists every raw field, with absent ones printed as null; the derived values are left
        // out.
        return "ApiWeatherSummerForecast{" +
                "time=" + time +
                ", icon='" + icon + '\'' +
                ", temperature=" + temperature +
                ", temperatureMin=" + temperatureMin +
                ", temperatureMax=" + temperatureMax +
                ", windSpeed=" + windSpeed +
                ", windBearing=" + windBearing +
                ", precipProbability=" + precipProbability +
                ", humidity=" + humidity +
                ", uvIndex=" + uvIndex +
                ", sunriseTime=" + sunriseTime +
                ", sunsetTime=" + sunsetTime +
                '}';
    }
}
