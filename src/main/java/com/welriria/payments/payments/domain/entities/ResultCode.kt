/*
 * Domain result codes that DataResultCodeToResultCodeMapper fills name for name from
 * DataResultCode.
 */
package com.welriria.payments.payments.domain.entities

enum class ResultCode {
    AUTHORISED,
    CANCELLED,
    ERROR,
    REFUSED,
    IDENTIFY_SHOPPER,
    CHALLENGE_SHOPPER,
    REDIRECT_SHOPPER,
    PENDING,
    RECEIVED,
    UNKNOWN
}
