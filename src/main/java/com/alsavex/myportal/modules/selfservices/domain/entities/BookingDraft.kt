/*
 * Immutable booking snapshot of prices, participants and ancillaries; updates return new copies.
 */
package com.alsavex.myportal.modules.selfservices.domain.entities

import java.util.Date

data class BookingDraft(
	val bookingDraftId: String,
	val bookingNumber: Long,
	val publicationCode: String,
	val dueDatePayment: Date?,
	val hasMandatoryPayment: Boolean?,
	val averagePrice: Price?,
	val totalPrice: Price?,
	val paidAmount: Price?,
	val downPaymentAmount: Price?,
	val participants: List<Participant>,
	val ancillaries: List<Ancillary>
) {
	/**
	 * Total minus paid, keeping the total's symbol and code, e.g. 500 minus 120 gives 380; null
	 * only when there is no total.
	 */
	val dueAmount: Price?
		get() = totalPrice?.let { total ->
			paidAmount?.let {
				Price(total.amount - it.amount, totalPrice.symbol, totalPrice.code)
			} ?: total
		}


	fun updateAncillary(ancillary: Ancillary): BookingDraft {
		// Replaces only the first ancillary with a matching groupCode; no match yields an
		// unchanged copy.
		val index = ancillaries.indexOfFirst { it.groupCode == ancillary.groupCode }
		return if (index != -1) {
			copy(
				ancillaries = ancillaries.toMutableList().apply {
					set(index, ancillary)
				}
			)
		} else {
			copy()
		}
	}
}
