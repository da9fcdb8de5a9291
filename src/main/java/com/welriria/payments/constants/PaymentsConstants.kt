package com.welriria.payments.constants

/**
 * This file groups the constants used within the Payments module.
 */
object PaymentsConstants {

	/**
	 * Used as a tag to identify entries from this module.
	 */
	const val TAG = "Payments"

	/**
	 * Identifies this client's platform to the payments backend.
	 */
	const val PAYMENT_CHANNEL = "Android"

	// Payments Access
	val PAYMENTS_REQUIRED_SCOPES = listOf("gw_paym")
}
