/*
 * Kodein binding that returns a new ElizaBookingOverviewIconsColorDecorator, built without
 * arguments, each time it is invoked; the binding context is never read.
 */
package com.alsavex.elizawashere

import com.alsavex.elizawashere.modules.bookings.presentation.decorators.ElizaBookingOverviewIconsColorDecorator
import org.kodein.di.bindings.NoArgSimpleBindingKodein

object ElizaBookingOverviewIconsColorDecoratorBinding : (NoArgSimpleBindingKodein<Any>) -> ElizaBookingOverviewIconsColorDecorator {
    override fun invoke(Unused: NoArgSimpleBindingKodein<Any>) = ElizaBookingOverviewIconsColorDecorator()
}
