package com.alsavex.myportal.modules.bookings.presentation.adapters.items

import com.alsavex.myportal.modules.bookings.domain.entities.Booking

class BookingPreviousItem(var booking: Booking) : HeaderDividerItem {
    override fun getType(): Int {
        return HeaderDividerItem.PREVIOUS_BOOKING
    }
}
