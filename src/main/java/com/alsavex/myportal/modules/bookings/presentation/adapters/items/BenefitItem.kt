/*
 * Wraps a mutable Benefit as an item that reports HeaderDividerItem.BENEFIT as its type.
 */
package com.alsavex.myportal.modules.bookings.presentation.adapters.items

import com.alsavex.myportal.modules.users.domain.entities.Benefit

class BenefitItem(var benefit: Benefit) : HeaderDividerItem {
    override fun getType(): Int {
        return HeaderDividerItem.BENEFIT
    }
}
