/*
 * Declares one contract for building a BookingDecorator from a locale, a booking and catalog
 * configurations; each implementation decides which decorator a booking gets.
 */
package com.alsavex.myportal.modules.bookings.presentation.configurations

import com.alsavex.myportal.modules.bookings.domain.entities.Booking
import com.alsavex.myportal.modules.bookings.presentation.decorators.BookingDecorator
import com.welriria.core.configurations.CatalogConfigurations
import java.util.Locale

interface BookingDecoratorFactory {

    fun getBookingDecorator(locale: Locale, booking: Booking, catalogConfigurations: CatalogConfigurations): BookingDecorator
}
