package com.alsavex.myportal.modules.bookings.presentation.adapters.items

import com.alsavex.myportal.modules.bookings.domain.entities.Booking

class BookingPreviousItem(var booking: Booking) : HeaderDividerItem {
    override fun getType(): Int {
        // View type code 3 for a booking that has already ended.
        return 3
    }
}
