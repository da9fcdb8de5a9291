/*
 * Enumerates two price kinds, ABSOLUTE and PERCENTAGE, with no attached data.
 */
package com.alsavex.myportal.modules.selfservices.domain.entities

enum class PriceType {
	ABSOLUTE,
	PERCENTAGE
}
