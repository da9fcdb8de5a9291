/*
 * Turns a payment result code string into a DataResultCode by exact match against nine known
 * names. Any other value is logged as an error and becomes UNKNOWN.
 */
package com.welriria.payments.payments.data.mappers

import com.welriria.core.classes.Mapper
import com.welriria.core.log.SundioLog
import com.welriria.payments.payments.data.entities.DataResultCode

class StringToDataResultCodeMapper: Mapper<String, DataResultCode>() {
    /**
     * Matching is case-sensitive: "authorised" in lower case matches no branch and yields UNKNOWN.
     */
    override fun map(value: String): DataResultCode =
        when (value) {
            "Authorised" -> DataResultCode.AUTHORISED
            "Refused" -> DataResultCode.REFUSED
            "Cancelled" -> DataResultCode.CANCELLED
            "Error" -> DataResultCode.ERROR
            "ChallengeShopper" -> DataResultCode.CHALLENGE_SHOPPER
            "IdentifyShopper" -> DataResultCode.IDENTIFY_SHOPPER
            "Pending" -> DataResultCode.PENDING
            "RedirectShopper" -> DataResultCode.REDIRECT_SHOPPER
            "Received" -> DataResultCode.RECEIVED
            else -> {
                // Instead of throwing, the mapper logs the raw value so the unexpected code can be
                // traced, and callers receive UNKNOWN, which they must handle.
                SundioLog.e(
                    "StringToDataResultCodeMapper",
                    "StringToDataResultCodeMapper with unexpected result code || value=[$value]")

                DataResultCode.UNKNOWN
            }
        }

}
