package com.alsavex.myportal.modules.bookings.presentation.adapters.items

import com.alsavex.myportal.modules.bookings.domain.entities.Booking

class BookingItem(var booking: Booking) : HeaderDividerItem {
    override fun getType(): Int {
        // A current booking; shares its layout with benefits (BENEFIT).
        return HeaderDividerItem.BOOKING
    }
}
