/*
 * Carries the reasons a voucher was judged invalid, so a caller catching it can react to each one.
 */
package com.alsavex.myportal.modules.vouchers.data.datasource.exception

import com.alsavex.myportal.modules.vouchers.data.VouchersDataProvider
import com.welriria.core.data.exception.DataProviderException

class InvalidVoucherException(val reasons: List<VouchersDataProvider.InvalidVoucherReason>) : DataProviderException() {
}
