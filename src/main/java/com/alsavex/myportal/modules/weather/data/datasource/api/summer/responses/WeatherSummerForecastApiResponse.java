/*
 * Gson maps the forecast JSON into a timezone id plus the current, hourly and daily blocks, and
 * only the fields marked @Expose take part. getTimezoneOffset turns the stored timezone id into a
 * millisecond offset from UTC at the present moment.
 */
package com.alsavex.myportal.modules.weather.data.datasource.api.summer.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.alsavex.myportal.modules.weather.data.datasource.api.summer.entities.ApiWeatherSummerBlock;
import com.alsavex.myportal.modules.weather.data.datasource.api.summer.entities.ApiWeatherSummerForecast;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class WeatherSummerForecastApiResponse {

    /**
     * Timezone id string, such as "Europe/Madrid", that getTimezoneOffset resolves.
     */
    @Expose
    @SerializedName("timezone")
    private String timezone;

    @Expose
    @SerializedName("currently")
    private ApiWeatherSummerForecast currently;

    @Expose
    @SerializedName("hourly")
    private ApiWeatherSummerBlock hourly;

    @Expose
    @SerializedName("daily")
    private ApiWeatherSummerBlock daily;
    

    // Timezone

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    // Currently

    public ApiWeatherSummerForecast getCurrently() {
        return currently;
    }

    public void setCurrently(ApiWeatherSummerForecast currently) {
        this.currently = currently;
    }

    // Hourly

    public ApiWeatherSummerBlock getHourly() {
        return hourly;
    }

    public void setHourly(ApiWeatherSummerBlock hourly) {
        this.hourly = hourly;
    }

    // Daily

    public ApiWeatherSummerBlock getDaily() {
        return daily;
    }

    public void setDaily(ApiWeatherSummerBlock daily) {
        this.daily = daily;
    }

    // Timezone offset

    public int getTimezoneOffset() {
        int offset = 0;
        // A missing timezone gives an offset of 0, so times are treated as UTC.
        if (timezone != null) {
            // TimeZone.getTimeZone falls back to GMT for an id it does not recognise, which also
            // gives an offset of 0.
            TimeZone timezone = TimeZone.getTimeZone(this.timezone);
            Calendar calendar = GregorianCalendar.getInstance(timezone);
            // The offset is taken at the calendar's current instant, so daylight saving is
            // included. For example, "Europe/Madrid" in summer gives 7,200,000 ms (two hours).
            offset = timezone.getOffset(calendar.getTimeInMillis());
        }
        return offset;
    }

    @Override
    public String toString() {
        return "WeatherSummerForecastApiResponse{" +
                "timezone='" + timezone + '\'' +
                ", currently=" + currently +
                ", hourly=" + hourly +
                ", daily=" + daily +
                '}';
    }
}
