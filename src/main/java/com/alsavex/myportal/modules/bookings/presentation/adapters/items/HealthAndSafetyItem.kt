package com.alsavex.myportal.modules.bookings.presentation.adapters.items

class HealthAndSafetyItem : HeaderDividerItem {
    override fun getType(): Int {
        // View type code 7; must not collide with the other item type codes.
        return 7
    }
}
