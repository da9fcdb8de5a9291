/*
 * Maps a stored voucher-type string to Voucher.Type by comparing it, ignoring case, with the
 * VouchersDataProvider type identifiers.
 */
package com.alsavex.myportal.modules.vouchers.domain.mappers

import com.alsavex.myportal.modules.vouchers.data.VouchersDataProvider
import com.alsavex.myportal.modules.vouchers.domain.entities.Voucher
import com.welriria.core.classes.Mapper

internal class StringToVoucherTypeMapper : Mapper<String, Voucher.Type>() {

    override fun map(value: String): Voucher.Type {
        // The three checks run in order: COVID19, then SUNWEB, then ABTA. A value that differs
        // from an identifier only in letter case still matches it. Anything else gives UNKNOWN.
        return when {
            value.equals(VouchersDataProvider.DBVoucherType.COVID19.identifier, ignoreCase = true) -> Voucher.Type.COVID19
            value.equals(VouchersDataProvider.DBVoucherType.SUNWEB.identifier, ignoreCase = true) -> Voucher.Type.SUNWEB
            value.equals(VouchersDataProvider.DBVoucherType.ABTA.identifier, ignoreCase = true) -> Voucher.Type.ABTA
            else -> Voucher.Type.UNKNOWN
        }
    }

}
