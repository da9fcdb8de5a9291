/*
 * Carries an HTTP status and an error code alongside the message. Constructors without a status
 * use -1, while the no-argument one uses 0 and an empty code.
 */
package com.welriria.core.data.datasource.api.exception;

public class ApiException extends Exception {

    private final int httpStatus;
    private final String code;

    public ApiException() {
        super();
        httpStatus = 0;
        code = "";
    }

    public ApiException(int httpStatus, String code, String detailMessage, Throwable cause) {
        super(detailMessage, cause);
        this.httpStatus = httpStatus;
        this.code = code;
    }

    public ApiException(int httpStatus, String code, Throwable cause) {
        this(httpStatus, code, "", cause);
    }

    public ApiException(int httpStatus, Throwable cause) {
        this(httpStatus, "", "", cause);
    }

    public ApiException(String detailMessage, Throwable cause) {
        this(-1, "", detailMessage, cause);
    }

    public ApiException(Throwable cause) {
        this(-1, "", "", cause);
    }

    /**
     * Returns the status given at construction. parseError may have taken it from the body's first
     * error rather than from the response line.
     */
    public int getHttpCode() {
        return httpStatus;
    }

    public String getCode() {
        return code;
    }
}
