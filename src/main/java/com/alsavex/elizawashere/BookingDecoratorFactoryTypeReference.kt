/*
 * Kodein type token for BookingDecoratorFactory, keeping that type available at runtime for
 * instance lookups.
 */
package com.alsavex.elizawashere

import com.alsavex.myportal.modules.bookings.presentation.configurations.BookingDecoratorFactory
import org.kodein.di.TypeReference

class BookingDecoratorFactoryTypeReference : TypeReference<BookingDecoratorFactory>()
