/*
 * Describes a currency by its numeric id, code and symbol strings.
 */
package com.welriria.payments.payments.domain.entities

data class PaymentCurrency(
    val id: Int,
    val code: String,
    val symbol: String
)
