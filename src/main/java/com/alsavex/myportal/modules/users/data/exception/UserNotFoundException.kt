package com.alsavex.myportal.modules.users.data.exception

import com.welriria.core.data.exception.NotFoundException

/**
 * The signed-in user has no account in the contact domain (API error code "714"); a
 * NotFoundException, so callers that handle not-found also handle it.
 */
class UserNotFoundException : NotFoundException()
