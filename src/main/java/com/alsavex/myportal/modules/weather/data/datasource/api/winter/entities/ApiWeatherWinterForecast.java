/*
 * Holds one winter forecast entry with paired values for the top and the bottom of a resort:
 * temperatures, weather symbols, wind and snow surfaces. Gson fills the @Expose fields from JSON
 * when WeatherWinterForecastApiResponse parses each forecast and when
 * WeatherWinterSnowReportApiResponse parses "currentWeather". The two surface fields are not in
 * the JSON mapping and are set afterwards by the snow report deserializer. The date is kept in
 * seconds, with millisecond accessors that convert on each call.
 */
package com.alsavex.myportal.modules.weather.data.datasource.api.winter.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiWeatherWinterForecast {

    /**
     * Seconds since the epoch, read from the "date_local" key. The forecast list is sorted by this
     * value.
     */
    @Expose
    @SerializedName("date_local")
    private Long dateTimestampInSeconds;

    /**
     * Each top value below has a bottom counterpart under its own JSON key.
     */
    @Expose
    @SerializedName("tempTopMax")
    private Double tempTopMax;

    @Expose
    @SerializedName("tempTopMin")
    private Double tempTopMin;

    @Expose
    @SerializedName("tempBottomMax")
    private Double tempBottomMax;

    @Expose
    @SerializedName("tempBottomMin")
    private Double tempBottomMin;

    @Expose
    @SerializedName("tempTop")
    private Double tempTop;

    @Expose
    @SerializedName("tempBottom")
    private Double tempBottom;

    @Expose
    @SerializedName("weatherSymbol")
    private String weatherSymbol;

    @Expose
    @SerializedName("bottomWeatherSymbol")
    private String bottomWeatherSymbol;

    private Integer surfaceTop;

    /**
     * Like surfaceTop, it is filled only by the snow report deserializer, here from "lowerDepth".
     */
    private Integer surfaceBottom;

    @Expose
    @SerializedName("snowfall")
    private Double snowfall;

    @Expose
    @SerializedName("windspeed")
    private Double windspeed;

    @Expose
    @SerializedName("bottomWindspeed")
    private Double bottomWindspeed;

    /**
     * The top wind direction comes from the "direction" key, while the bottom one uses
     * "bottomWinddirectionName".
     */
    @Expose
    @SerializedName("direction")
    private String windDirection;

    @Expose
    @SerializedName("bottomWinddirectionName")
    private String bottomWindDirection;


    // Date

    public Long getDateTimestampInSeconds() {
        return dateTimestampInSeconds;
    }

    public void setDateTimestampInSeconds(Long dateTimestampInSeconds) {
        this.dateTimestampInSeconds = dateTimestampInSeconds;
    }

    public Long getDateTimestampInMillis() {
        // The Long is unboxed, so a missing date_local throws NullPointerException. The multiply
        // uses long arithmetic: 1700000000 becomes 1700000000000.
        return dateTimestampInSeconds * 1000;
    }

    public void setDateTimestampInMillis(Long dateTimestampInMillis) {
        // Integer division drops sub-second precision, so 1700000000999 is stored as 1700000000.
        this.dateTimestampInSeconds = dateTimestampInMillis / 1000;
    }


    // Temperature

    public Double getTempTopMax() {
        return tempTopMax;
    }

    public void setTempTopMax(Double tempTopMax) {
        this.tempTopMax = tempTopMax;
    }

    public Double getTempTopMin() {
        return tempTopMin;
    }

    public void setTempTopMin(Double tempTopMin) {
        this.tempTopMin = tempTopMin;
    }


    public Double getTempTop() {
        return tempTop;
    }

    public void setTempTop(Double tempTop) {
        this.tempTop = tempTop;
    }


    // Weather symbol

    public String getWeatherSymbol() {
        return weatherSymbol;
    }

    public void setWeatherSymbol(String weatherSymbol) {
        this.weatherSymbol = weatherSymbol;
    }


    // Temperature bottom

    public Double getTempBottomMax() {
        return tempBottomMax;
    }

    public void setTempBottomMax(Double tempBottomMax) {
        this.tempBottomMax = tempBottomMax;
    }

    public Double getTempBottomMin() {
        return tempBottomMin;
    }

    public void setTempBottomMin(Double tempBottomMin) {
        this.tempBottomMin = tempBottomMin;
    }

    public Double getTempBottom() {
        return tempBottom;
    }

    public void setTempBottom(Double tempBottom) {
        this.tempBottom = tempBottom;
    }


    // Weather bottom symbol

    public String getBottomWeatherSymbol() {
        return bottomWeatherSymbol;
    }

    public void setBottomWeatherSymbol(String bottomWeatherSymbol) {
        this.bottomWeatherSymbol = bottomWeatherSymbol;
    }


    // Surface top and bottom

    public Integer getSurfaceTop() {
        return surfaceTop;
    }

    public void setSurfaceTop(Integer surfaceTop) {
        this.surfaceTop = surfaceTop;
    }

    public Integer getSurfaceBottom() {
        return surfaceBottom;
    }

    public void setSurfaceBottom(Integer surfaceBottom) {
        this.surfaceBottom = surfaceBottom;
    }


    // Snowfall

    public Double getSnowfall() {
        return snowfall;
    }

    public void setSnowfall(Double snowfall) {
        this.snowfall = snowfall;
    }


    // Windspeed

    public Double getWindspeed() {
        return windspeed;
    }

    public void setWindspeed(Double windspeed) {
        this.windspeed = windspeed;
    }

    public Double getBottomWindspeed() {
        return bottomWindspeed;
    }

    public void setBottomWindspeed(Double bottomWindspeed) {
        this.bottomWindspeed = bottomWindspeed;
    }


    // Winddirection

    public String getWindDirection() {
        return windDirection;
    }

    public void setWindDirection(String windDirection) {
        this.windDirection = windDirection;
    }

    public String getBottomWindDirection() {
        return bottomWindDirection;
    }

    public void setBottomWindDirection(String bottomWindDirection) {
        this.bottomWindDirection = bottomWindDirection;
    }


    /**
     * Lists every field, including the two surfaces, for logging.
     */
    @Override
    public String toString() {
        return "ApiWeatherWinterForecast{" +
                "dateTimestampInSeconds=" + dateTimestampInSeconds +
                ", tempTopMax=" + tempTopMax +
                ", tempTopMin=" + tempTopMin +
                ", tempBottomMax=" + tempBottomMax +
                ", tempBottomMin=" + tempBottomMin +
                ", tempTop=" + tempTop +
                ", tempBottom=" + tempBottom +
                ", weatherSymbol='" + weatherSymbol + '\'' +
                ", bottomWeatherSymbol='" + bottomWeatherSymbol + '\'' +
                ", surfaceTop=" + surfaceTop +
                ", surfaceBottom=" + surfaceBottom +
                ", snowfall=" + snowfall +
                ", windspeed=" + windspeed +
                ", bottomWindspeed=" + bottomWindspeed +
                ", windDirection='" + windDirection + '\'' +
                ", bottomWindDirection='" + bottomWindDirection + '\'' +
                '}';
    }
}
