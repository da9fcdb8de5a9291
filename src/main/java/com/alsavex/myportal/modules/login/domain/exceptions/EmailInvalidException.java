/*
 * Exception for an invalid email address, typed as a DataProviderException; each of its
 * constructors forwards its arguments unchanged to the matching superclass constructor.
 */
package com.alsavex.myportal.modules.login.domain.exceptions;

import com.welriria.core.data.exception.DataProviderException;

public class EmailInvalidException extends DataProviderException {

    public EmailInvalidException() {
        super();
    }

    public EmailInvalidException(String message) {
        super(message);
    }

    public EmailInvalidException(String message, Throwable cause) {
        super(message, cause);
    }

    public EmailInvalidException(Throwable cause) {
        super(cause);
    }
}
