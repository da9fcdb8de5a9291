/*
 * Amount with a type label; companion constants give the type strings All, Full, Partial.
 */
package com.welriria.payments.payments.data.entities

data class DataPaymentAmount(
    val type: String,
    val paymentMoney: DataPaymentMoney,
) {
    companion object {
        const val ALL_TYPE = "All"
        const val FULL_TYPE = "Full"
        const val PARTIAL_TYPE = "Partial"
    }
}
