/*
 * Kodein module function that binds the help module's booking decorator factory and its
 * booking-detail help config to their Eliza implementations under string tags. Consumers resolve
 * each one by interface type plus tag.
 */
package com.alsavex.elizawashere

import com.alsavex.elizawashere.modules.bookings.presentation.configurations.ElizaBookingDecoratorFactory
import com.alsavex.elizawashere.modules.help.presentation.configurations.ElizaBookingDetailHelpModuleConfig
import com.alsavex.myportal.modules.bookings.presentation.configurations.BookingDecoratorFactory
import com.alsavex.myportal.modules.help.configurations.BookingDetailHelpModuleConfig
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.singleton

internal object HelpModuleBindings : (Kodein.Builder) -> Unit {

    override fun invoke(builder: Kodein.Builder) {
        with(builder) {
            // A singleton binding builds its instance on first retrieval and reuses it afterwards.
            // Registering the same type and tag again fails unless overriding is allowed.
            bind<BookingDecoratorFactory>("DI_HELP_MODULE_BOOKING_DECORATOR_FACTORY") with singleton { ElizaBookingDecoratorFactory() }
            bind<BookingDetailHelpModuleConfig>("DI_HELP_MODULE_BOOKING_DETAIL_HELP_CONFIG") with singleton { ElizaBookingDetailHelpModuleConfig() }
        }
    }
}
