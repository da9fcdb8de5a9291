package com.alsavex.myportal.modules.selfservices.domain.exceptions

import com.welriria.core.data.exception.NotFoundException

/**
 * The booking draft is gone: the backend no longer knows it (NotFoundException from the data
 * provider), so nothing more can be set on it.
 */
class BookingDraftExpiredException(message: String?, cause: Throwable?) : NotFoundException(message, cause)
