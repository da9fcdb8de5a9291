/*
 * Holds the three fields of a winter weather API error body read by Gson. All of them are Strings,
 * so the code arrives as text, and any absent key stays null.
 */
package com.alsavex.myportal.modules.weather.data.datasource.api.winter.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of an error body of the winter weather API: the error type (e.g. INVALID_TOKEN), its
 * code and a message.
 */
public class WeatherWinterErrorApiResponse {

    @Expose
    @SerializedName("error")
    private String error;

    /**
     * Unlike the summer API's Integer code, this code is read as a String, so it is compared as
     * text.
     */
    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("message")
    private String message;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "WeatherWinterErrorApiResponse{" +
                "error='" + error + '\'' +
                ", code='" + code + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
