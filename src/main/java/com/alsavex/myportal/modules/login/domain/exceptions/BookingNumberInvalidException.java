/*
 * Exception for an invalid booking number, typed as a DataProviderException so it is handled with
 * other data-provider errors; each constructor passes its arguments to the matching superclass
 * constructor.
 */
package com.alsavex.myportal.modules.login.domain.exceptions;

import com.welriria.core.data.exception.DataProviderException;

public class BookingNumberInvalidException extends DataProviderException {

    public BookingNumberInvalidException() {
        super();
    }

    public BookingNumberInvalidException(String message) {
        super(message);
    }

    public BookingNumberInvalidException(String message, Throwable cause) {
        super(message, cause);
    }

    public BookingNumberInvalidException(Throwable cause) {
        super(cause);
    }
}
