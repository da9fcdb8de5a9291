/*
 * Kodein binding that creates a fresh ElizaBookingDecoratorFactory with no arguments on each
 * invocation and ignores the binding context.
 */
package com.alsavex.elizawashere

import com.alsavex.elizawashere.modules.bookings.presentation.configurations.ElizaBookingDecoratorFactory
import org.kodein.di.bindings.NoArgSimpleBindingKodein

object ElizaBookingDecoratorFactoryBinding : (NoArgSimpleBindingKodein<Any>) -> ElizaBookingDecoratorFactory {
    override fun invoke(unused: NoArgSimpleBindingKodein<Any>) = ElizaBookingDecoratorFactory()
}
