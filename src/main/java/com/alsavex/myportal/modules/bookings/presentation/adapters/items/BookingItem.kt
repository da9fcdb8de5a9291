package com.alsavex.myportal.modules.bookings.presentation.adapters.items

import com.alsavex.myportal.modules.bookings.domain.entities.Booking

class BookingItem(var booking: Booking) : HeaderDividerItem {
    override fun getType(): Int {
        // View type code 2 for a current booking; shares its layout with benefits (8).
        return 2
    }
}
