/*
 * Gson maps the list of winter resorts found under the "data" key.
 */
package com.alsavex.myportal.modules.weather.data.datasource.api.winter.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.alsavex.myportal.modules.weather.data.datasource.api.winter.entities.ApiWeatherWinterResort;

import java.util.List;

public class WeatherWinterResortsApiResponse {

    /**
     * Stays null when the JSON has no "data" key. No custom deserializer is registered for this
     * type.
     */
    @Expose
    @SerializedName("data")
    private List<ApiWeatherWinterResort> resorts;

    public List<ApiWeatherWinterResort> getResorts() {
        return resorts;
    }

    public void setResorts(List<ApiWeatherWinterResort> resorts) {
        this.resorts = resorts;
    }

    @Override
    public String toString() {
        return "WeatherWinterResortsApiResponse{" +
                "resorts=" + resorts +
                '}';
    }
}
