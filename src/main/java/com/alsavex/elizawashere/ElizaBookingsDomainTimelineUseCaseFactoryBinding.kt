/*
 * Kodein binding that returns a new ElizaBookingsDomainTimelineUseCaseFactory, built without
 * arguments, on every invocation; the binding context argument is ignored entirely.
 */
package com.alsavex.elizawashere

import com.alsavex.elizawashere.modules.bookings.domain.usecases.factories.ElizaBookingsDomainTimelineUseCaseFactory
import org.kodein.di.bindings.NoArgSimpleBindingKodein

object ElizaBookingsDomainTimelineUseCaseFactoryBinding : (NoArgSimpleBindingKodein<Any>) -> ElizaBookingsDomainTimelineUseCaseFactory {
    override fun invoke(unused: NoArgSimpleBindingKodein<Any>) = ElizaBookingsDomainTimelineUseCaseFactory()
}
