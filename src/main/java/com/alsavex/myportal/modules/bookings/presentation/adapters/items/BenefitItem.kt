package com.alsavex.myportal.modules.bookings.presentation.adapters.items

import com.alsavex.myportal.modules.users.domain.entities.Benefit

class BenefitItem(var benefit: Benefit) : HeaderDividerItem {
    override fun getType(): Int {
        // View type code 8; must stay distinct from the other item types in the same adapter.
        return 8
    }
}
