/*
 * A stateless item that always reports HeaderDividerItem.VOUCHER_AND_BENEFIT_HEADER as its type.
 */
package com.alsavex.myportal.modules.bookings.presentation.adapters.items

class VoucherAndBenefitHeaderItem : HeaderDividerItem {
    override fun getType(): Int {
        return HeaderDividerItem.VOUCHER_AND_BENEFIT_HEADER
    }
}
