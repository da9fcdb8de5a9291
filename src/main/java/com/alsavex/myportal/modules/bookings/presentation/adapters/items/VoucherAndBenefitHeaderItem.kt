package com.alsavex.myportal.modules.bookings.presentation.adapters.items

class VoucherAndBenefitHeaderItem : HeaderDividerItem {
    override fun getType(): Int {
        // View type code 6 for the voucher and benefit section header.
        return 6
    }
}
