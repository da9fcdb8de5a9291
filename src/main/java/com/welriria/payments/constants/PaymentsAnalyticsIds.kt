package com.welriria.payments.constants

/**
 * This file groups all the analytics identifiers for the screens and actions opened within
 * the Payments module.
 */
object PaymentsAnalyticsIds {
	// Events
	const val PAYMENT_METHOD = "PaymentMethod"
	/**
	 * The value spells "Canceled" with one "l" while the constant name uses "CANCELLED"; changing
	 * the string would split the event from its existing history.
	 */
	const val PAYMENT_CANCELLED = "PaymentCanceled"
	const val PAYMENT_REFUSED = "PaymentRefused"
	const val PAYMENT_SUCCESS = "PaymentSuccess"
	const val PAYMENT_FAILURE = "PaymentFailure"
	/**
	 * The three bank transfer events share the "PaymentMethodBankTransfer" prefix so they group
	 * with the payment method event.
	 */
	const val PAYMENT_BANK_TRANSFER_BENEFICIARY_COPIED = "PaymentMethodBankTransferBeneficiaryCopied"
	const val PAYMENT_BANK_TRANSFER_BIC_SWIFT_COPIED = "PaymentMethodBankTransferBicSwiftCopied"
	const val PAYMENT_BANK_TRANSFER_ACCOUNT_COPIED = "PaymentMethodBankTransferAccountCopied"

	// Screens
	const val SCREEN_PAYMENT_METHODS = "PaymentMethods"
}
