/*
 * Maps a stored company-origin string to Voucher.CompanyOrigin by comparing it, ignoring case,
 * with the VouchersDataProvider identifiers.
 */
package com.alsavex.myportal.modules.vouchers.domain.mappers

import com.alsavex.myportal.modules.vouchers.data.VouchersDataProvider
import com.alsavex.myportal.modules.vouchers.domain.entities.Voucher
import com.welriria.core.classes.Mapper

internal class StringToVoucherCompanyOriginMapper : Mapper<String, Voucher.CompanyOrigin>() {

    override fun map(value: String): Voucher.CompanyOrigin {
        // Checks run in order, and the first matching identifier wins. A value that differs from
        // the SUNWEB identifier only in letter case still gives SUNWEB. Any string matching
        // neither identifier gives UNKNOWN.
        return when {
            value.equals(VouchersDataProvider.DBVoucherCompanyOrigin.SUNWEB.identifier, ignoreCase = true) -> Voucher.CompanyOrigin.SUNWEB
            value.equals(VouchersDataProvider.DBVoucherCompanyOrigin.NECKERMANN.identifier, ignoreCase = true) -> Voucher.CompanyOrigin.NECKERMANN
            else -> Voucher.CompanyOrigin.UNKNOWN
        }
    }

}
