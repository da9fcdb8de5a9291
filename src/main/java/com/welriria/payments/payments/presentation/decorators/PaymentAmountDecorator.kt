/*
 * Turns a PaymentAmount into display strings: a localized title chosen by amount type, and a price
 * string with a currency symbol.
 */
package com.welriria.payments.payments.presentation.decorators

import android.content.Context
import com.welriria.core.presentation.formatters.PriceFormatter
import com.welriria.payments.R
import com.welriria.payments.payments.domain.entities.PaymentAmount
import com.welriria.payments.payments.domain.entities.PaymentAmountType

class PaymentAmountDecorator(private val context: Context, private val paymentAmount: PaymentAmount) {
    fun title(): String = when (paymentAmount.type) {
        PaymentAmountType.FULL -> context.getString(R.string.payments_payment_methods_full_amount_title)
        PaymentAmountType.PARTIAL -> context.getString(R.string.payments_payment_methods_partial_amount_title)
        // ALL and OTHER get an empty title, so cards built from them show no title text.
        PaymentAmountType.ALL,
        PaymentAmountType.OTHER -> ""
    }

    fun amount(): String =
        PriceFormatter.toPriceWithSymbol(paymentAmount.paymentMoney.currency.code, paymentAmount.paymentMoney.amount)
}
