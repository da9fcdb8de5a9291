/*
 * Wraps a mutable Voucher as an item that reports HeaderDividerItem.VOUCHER as its type.
 */
package com.alsavex.myportal.modules.bookings.presentation.adapters.items

import com.alsavex.myportal.modules.vouchers.domain.entities.Voucher

class VoucherItem(var voucher: Voucher) : HeaderDividerItem {
    override fun getType(): Int {
        return HeaderDividerItem.VOUCHER
    }
}
