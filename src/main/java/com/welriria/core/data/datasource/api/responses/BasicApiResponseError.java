/*
 * Gson model of one API error entry. status is a primitive int, so an absent status reads as 0,
 * while code is a String that stays null when absent.
 */
package com.welriria.core.data.datasource.api.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the "errors" list of an API response; ApiManager.parseError reads the status and
 * code of the first entry.
 */
public class BasicApiResponseError {

    /**
     * The HTTP status the server reports for this error, which may differ from the response code.
     */
    @SerializedName("status")
    @Expose
    private int status;
    /**
     * The application's error code, sent as text and separate from the HTTP status.
     */
    @SerializedName("code")
    @Expose
    private String code;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
