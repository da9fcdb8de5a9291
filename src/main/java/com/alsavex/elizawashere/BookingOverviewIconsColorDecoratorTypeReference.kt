/*
 * Kodein type token for BookingOverviewIconsColorDecorator; subclassing TypeReference keeps the
 * concrete type available for container lookups at runtime.
 */
package com.alsavex.elizawashere

import com.alsavex.myportal.modules.bookings.presentation.decorators.BookingOverviewIconsColorDecorator
import org.kodein.di.TypeReference

class BookingOverviewIconsColorDecoratorTypeReference : TypeReference<BookingOverviewIconsColorDecorator>()
