/*
 * Street name and zip code, both nullable and defaulting to null.
 */
package com.alsavex.myportal.modules.bookings.domain.entities

data class Address(val streetName: String? = null, val zipCode: String? = null)
