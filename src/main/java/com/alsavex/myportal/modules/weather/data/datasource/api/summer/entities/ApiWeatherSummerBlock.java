/*
 * Gson-mapped block of a summer weather API response, holding a summary text and a list of
 * forecast entries.
 */
package com.alsavex.myportal.modules.weather.data.datasource.api.summer.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApiWeatherSummerBlock {

    @Expose
    @SerializedName("summary")
    private String summary;

    /**
     * Gson leaves this null when the key is absent from the JSON.
     */
    @Expose
    @SerializedName("data")
    private List<ApiWeatherSummerForecast> data;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public List<ApiWeatherSummerForecast> getData() {
        return data;
    }

    public void setData(List<ApiWeatherSummerForecast> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Prints the list through its own toString.
        return "ApiWeatherSummerBlock{" +
                "summary='" + summary + '\'' +
                ", data=" + data +
                '}';
    }

}
