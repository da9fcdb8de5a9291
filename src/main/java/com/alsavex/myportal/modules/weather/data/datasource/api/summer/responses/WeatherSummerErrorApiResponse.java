/*
 * Holds the two fields of a summer weather API error body once Gson has read it; either one stays
 * null when the body lacks its key.
 */
package com.alsavex.myportal.modules.weather.data.datasource.api.summer.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of an error body of the summer weather API: the HTTP status repeated as code, and the
 * error text.
 */
public class WeatherSummerErrorApiResponse {

    /**
     * A boxed Integer, so an absent code reads as null rather than 0.
     */
    @Expose
    @SerializedName("code")
    private Integer code;

    @Expose
    @SerializedName("error")
    private String error;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return "WeatherSummerErrorApiResponse{" +
                "code=" + code +
                ", error='" + error + '\'' +
                '}';
    }
}
