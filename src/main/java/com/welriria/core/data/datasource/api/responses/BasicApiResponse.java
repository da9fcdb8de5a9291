/*
 * Gson model of the API's response envelope. ApiManager decodes error bodies into it and reads the
 * error string and the first item of the errors list.
 */
package com.welriria.core.data.datasource.api.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BasicApiResponse {

    @SerializedName("links")
    @Expose
    private BasicApiResponseLinks links;
    @SerializedName("meta")
    @Expose
    private BasicApiResponseMeta meta;
    /**
     * Starts as null and stays null when the body has no errors key, so readers check for null as
     * well as for an empty list.
     */
    @SerializedName("errors")
    @Expose
    private List<BasicApiResponseError> errors = null;
    /**
     * Maps the singular JSON key error to a plain message string, separate from the errors list
     * above.
     */
    @SerializedName("error")
    @Expose
    private String errorMessage;

    /**
     * 
     * @return
     *     The links
     */
    public BasicApiResponseLinks getLinks() {
        return links;
    }

    /**
     * 
     * @param links
     *     The links
     */
    public void setLinks(BasicApiResponseLinks links) {
        this.links = links;
    }

    /**
     * 
     * @return
     *     The meta
     */
    public BasicApiResponseMeta getMeta() {
        return meta;
    }

    /**
     * 
     * @param meta
     *     The meta
     */
    public void setMeta(BasicApiResponseMeta meta) {
        this.meta = meta;
    }

    /**
     * 
     * @return
     *     The errors
     */
    public List<BasicApiResponseError> getErrors() {
        return errors;
    }

    /**
     * 
     * @param errors
     *     The errors
     */
    public void setErrors(List<BasicApiResponseError> errors) {
        this.errors = errors;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
