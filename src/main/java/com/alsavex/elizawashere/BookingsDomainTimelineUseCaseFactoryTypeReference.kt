package com.alsavex.elizawashere

import com.alsavex.myportal.modules.bookings.domain.usecases.factories.BookingsDomainTimelineUseCaseFactory
import org.kodein.di.TypeReference

/**
 * Type token for BookingsDomainTimelineUseCaseFactory, used where Kodein needs the reified type at
 * runtime.
 */
class BookingsDomainTimelineUseCaseFactoryTypeReference : TypeReference<BookingsDomainTimelineUseCaseFactory>()
