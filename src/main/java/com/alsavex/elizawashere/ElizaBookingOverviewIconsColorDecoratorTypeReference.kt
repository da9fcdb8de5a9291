/*
 * Kodein type token for ElizaBookingOverviewIconsColorDecorator, so container lookups keep the
 * concrete type at runtime.
 */
package com.alsavex.elizawashere

import com.alsavex.elizawashere.modules.bookings.presentation.decorators.ElizaBookingOverviewIconsColorDecorator
import org.kodein.di.TypeReference

class ElizaBookingOverviewIconsColorDecoratorTypeReference : TypeReference<ElizaBookingOverviewIconsColorDecorator>()
