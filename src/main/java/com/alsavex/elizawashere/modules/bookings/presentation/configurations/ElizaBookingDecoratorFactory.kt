/*
 * Supplies the booking decorator for this app, and the decorator decides how a booking looks in
 * the bookings list. It ignores the catalog configurations it receives and builds every decorator
 * from only the booking and the locale.
 */
package com.alsavex.elizawashere.modules.bookings.presentation.configurations

import com.alsavex.elizawashere.modules.bookings.presentation.decorators.ElizaBookingDecorator
import com.alsavex.myportal.modules.bookings.domain.entities.Booking
import com.alsavex.myportal.modules.bookings.presentation.configurations.BookingDecoratorFactory
import com.alsavex.myportal.modules.bookings.presentation.decorators.BookingDecorator
import com.welriria.core.configurations.CatalogConfigurations

import java.util.Locale

class ElizaBookingDecoratorFactory : BookingDecoratorFactory {
    /**
     * Each call returns a new ElizaBookingDecorator, so no decorator state is shared between
     * bookings.
     */
    override fun getBookingDecorator(
        locale: Locale, booking: Booking, catalogConfigurations: CatalogConfigurations
    ): BookingDecorator = ElizaBookingDecorator(booking, locale)
}
