/*
 * Plain amount with optional symbol and code strings, compared by value.
 */
package com.alsavex.myportal.modules.selfservices.domain.entities

data class Price(
	val amount: Double,
	val symbol: String?,
	val code: String?
)
