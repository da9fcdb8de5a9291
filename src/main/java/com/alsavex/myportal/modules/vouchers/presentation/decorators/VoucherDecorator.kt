/*
 * Turns a Voucher and a locale into the display strings and the title used on voucher tickets.
 * Each method reads the voucher directly and returns an empty string when the source data is
 * missing or blank, so callers can bind the results without null checks.
 */
package com.alsavex.myportal.modules.vouchers.presentation.decorators

import android.content.Context
import com.alsavex.myportal.R
import com.alsavex.myportal.modules.vouchers.domain.entities.Voucher
import com.welriria.core.presentation.formatters.PriceFormatter
import com.welriria.core.utils.DateUtils
import java.text.DecimalFormat
import java.util.Locale

class VoucherDecorator(
    val voucher: Voucher,
    val locale: Locale
) {
    /**
     * A blank currency code yields an empty string, not a price without a symbol.
     */
    fun remainingAmount(): String {
        return if(voucher.amountCode.isNotBlank()) {
            PriceFormatter.toPriceWithSymbol(voucher.amountCode, voucher.amountPending, true)
        } else {
            ""
        }
    }

    fun initialAmount(): String {
        return if(voucher.amountCode.isNotBlank()) {
            PriceFormatter.toPriceWithSymbol(voucher.amountCode, voucher.initialAmount, true)
        } else {
            ""
        }
    }

    /**
     * The pattern keeps up to four decimals and drops trailing zeros. For example, 12.5 gives
     * "+12.5%", 10.0 gives "+10%", and a null bonus or percentage gives "".
     */
    fun bonusPercentage() : String {
        return voucher.bonus?.percentage?.let { percentage ->
            val formattedPercentage = DecimalFormat("0.####")
                .format(percentage)
            "+$formattedPercentage%"
        } ?: ""
    }

    /**
     * Prefixes the localized label to the date formatted as yyyy-MM-dd. With no expiration date,
     * the whole result is empty, label included.
     */
    fun expirationDate(context: Context): String {
        return context.getString(R.string.bookings_voucher_expiration_date).let { label ->
            voucher.expirationDate?.let { expirationDate ->
                "$label ${
                    DateUtils.getDate(
                        expirationDate.time,
                        "yyyy-MM-dd",
                        locale
                    )
                }"
            } ?: ""
        }
    }

    fun discountCode() = voucher.voucherCode

    /**
     * The when covers all four types with no else branch, so adding a Voucher.Type will not
     * compile until it is mapped here.
     */
    fun title(context: Context) = context.getString(
        when (voucher.voucherType) {
            Voucher.Type.COVID19 -> R.string.bookings_voucher_card_title_corona
            Voucher.Type.SUNWEB -> R.string.bookings_voucher_card_title_welriria
            Voucher.Type.ABTA -> R.string.bookings_voucher_card_title_ABTA
            Voucher.Type.UNKNOWN -> R.string.bookings_voucher_card_title_placeholder
        }
    )
}
