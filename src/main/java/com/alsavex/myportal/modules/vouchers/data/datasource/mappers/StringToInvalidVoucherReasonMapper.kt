/*
 * Maps a reason received as text onto an InvalidVoucherReason value.
 */
package com.alsavex.myportal.modules.vouchers.data.datasource.mappers

import com.alsavex.myportal.modules.vouchers.data.VouchersDataProvider.InvalidVoucherReason
import com.welriria.core.classes.Mapper

class StringToInvalidVoucherReasonMapper : Mapper<String, InvalidVoucherReason>() {
    override fun map(value: String): InvalidVoucherReason {
        // Each identifier is compared ignoring case, and the first match wins, so "Expired" and
        // "EXPIRED" both give EXPIRED; any unmatched text gives UNKNOWN instead of throwing.
        return when {
            value.equals(InvalidVoucherReason.CANCELED.identifier, true) -> InvalidVoucherReason.CANCELED
            value.equals(InvalidVoucherReason.EXPIRED.identifier, true) -> InvalidVoucherReason.EXPIRED
            value.equals(InvalidVoucherReason.NO_BALANCE.identifier, true) -> InvalidVoucherReason.NO_BALANCE
            value.equals(InvalidVoucherReason.BLOCKED.identifier, true) -> InvalidVoucherReason.BLOCKED
            else -> InvalidVoucherReason.UNKNOWN
        }
    }
}
