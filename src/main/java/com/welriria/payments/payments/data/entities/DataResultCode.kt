/*
 * Lists ten payment result codes as a fixed enum, UNKNOWN among them.
 */
package com.welriria.payments.payments.data.entities

enum class DataResultCode {
    AUTHORISED, CANCELLED, ERROR, REFUSED, IDENTIFY_SHOPPER, CHALLENGE_SHOPPER, REDIRECT_SHOPPER,
    PENDING, RECEIVED, UNKNOWN
}
