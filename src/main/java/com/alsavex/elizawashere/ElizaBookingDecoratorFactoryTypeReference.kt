/*
 * Kodein type token for ElizaBookingDecoratorFactory, keeping its concrete type available at
 * runtime.
 */
package com.alsavex.elizawashere

import com.alsavex.elizawashere.modules.bookings.presentation.configurations.ElizaBookingDecoratorFactory
import org.kodein.di.TypeReference

class ElizaBookingDecoratorFactoryTypeReference : TypeReference<ElizaBookingDecoratorFactory>()
