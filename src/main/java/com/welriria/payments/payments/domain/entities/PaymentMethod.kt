/*
 * Represents a payment option as one of three sealed variants that share an id, a type, optional
 * text and image, amounts and an optional group code. Because the class is sealed, a when over
 * PaymentMethod can be exhaustive without an else branch.
 */
package com.welriria.payments.payments.domain.entities

sealed class PaymentMethod(
    open val id: String,
    open val type: String,
    open val text: String?,
    open val imageUrl: String?,
    open val amounts: List<PaymentAmount>,
    open val groupCode: String?
) {
    /**
     * Computed on each read: the group code when present, otherwise the id, so an ungrouped method
     * still gets a brand.
     */
    val paymentMethodBrand: String
        get() = groupCode ?: id

    data class Online(
        override val id: String,
        override val type: String,
        override val text: String?,
        override val imageUrl: String?,
        override val amounts: List<PaymentAmount>,
        override val groupCode: String?
    ) : PaymentMethod(id, type, text, imageUrl, amounts, groupCode)

    data class Voucher(
        override val id: String,
        override val type: String,
        override val text: String?,
        override val imageUrl: String?,
        override val amounts: List<PaymentAmount>,
        override val groupCode: String?
    ) : PaymentMethod(id, type, text, imageUrl, amounts, groupCode)

    /**
     * The only variant with transfer details, and every one of them is nullable.
     */
    data class BankTransfer(
        override val id: String,
        override val type: String,
        override val text: String?,
        override val imageUrl: String?,
        override val amounts: List<PaymentAmount>,
        override val groupCode: String?,
        val ibanCode: String?,
        val bicSwift: String?,
        val beneficiaryName: String?,
        val concept: String?,
        val remarks: String?
    ) : PaymentMethod(id, type, text, imageUrl, amounts, groupCode)

}
