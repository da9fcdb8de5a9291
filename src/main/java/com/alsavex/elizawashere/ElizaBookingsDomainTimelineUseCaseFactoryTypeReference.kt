/*
 * Kodein type token for ElizaBookingsDomainTimelineUseCaseFactory, keeping its concrete type
 * available for runtime lookups.
 */
package com.alsavex.elizawashere

import com.alsavex.elizawashere.modules.bookings.domain.usecases.factories.ElizaBookingsDomainTimelineUseCaseFactory
import org.kodein.di.TypeReference

class ElizaBookingsDomainTimelineUseCaseFactoryTypeReference : TypeReference<ElizaBookingsDomainTimelineUseCaseFactory>()
