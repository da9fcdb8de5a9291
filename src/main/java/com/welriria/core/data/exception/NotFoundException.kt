/*
 * An open DataProviderException; publishedAsBookingDraftEvent turns it, subclasses included, into
 * BookingDraftExpiredException.
 */
package com.welriria.core.data.exception

/**
 * The requested data does not exist, or is empty.
 */
open class NotFoundException : DataProviderException {

    constructor() : super()
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
    constructor(cause: Throwable?) : super(cause)
}
