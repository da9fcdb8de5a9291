package com.welriria.core.presentation.formatters

import com.welriria.core.log.SundioLog
import java.text.DecimalFormat
import java.util.Currency

object PriceFormatter {

    private const val TAG: String = "PriceFormatter"

    @JvmOverloads
    fun toPriceWithSymbol(currencyCode: String, number: Double, removeZeroDecimals : Boolean = false): String {
        var finalPrice : String = number.toString()
        try {
            val priceWithSymbolFormatter = getPriceWithSymbolFormatter(currencyCode)
            // If the currency code is rejected, the fallback is the raw Double text, e.g. 9.5
            // gives "9.5" with no symbol.
            finalPrice = if (removeZeroDecimals) toPriceWithSymbolRemovingZeroDecimals(priceWithSymbolFormatter, number) else priceWithSymbolFormatter.format(number)
        } catch (e: Throwable) {
            SundioLog.e(TAG, e)
        }
        return finalPrice
    }

    @Throws(NullPointerException::class, IllegalArgumentException::class)
    fun getPriceWithSymbolFormatter(currencyCode: String) : DecimalFormat {
        // The instance follows the device default locale, so separators and symbol position come
        // from that locale, not from the currency.
        val df = DecimalFormat.getCurrencyInstance()
        df.currency = Currency.getInstance(currencyCode)

        // The cast assumes the default currency instance is a DecimalFormat; otherwise the
        // ClassCastException is caught by toPriceWithSymbol.
        return df as DecimalFormat
    }

    /**
     *  Converts a Currency number to a readable text and removes the zero decimals if all the
     *  number decimals are zeros like "9.00" to "9"
     */
    private fun toPriceWithSymbolRemovingZeroDecimals(formatter: DecimalFormat, amount : Double) : String {
        // We copy the formatter (Instead of a reference copy) to not break the class functions when we turn off the zero decimals
        val finalFormatter = formatter.clone() as DecimalFormat
        val decimalSeparator = finalFormatter.decimalFormatSymbols.decimalSeparator

        // Strips the symbol and grouping so only digits and the separator remain, e.g. "€1.234,00"
        // becomes "1234,00" with a comma separator.
        val regex = Regex("[^0-9$decimalSeparator]")
        var formatedText = finalFormatter.format(amount).replace(regex,"")
        // With no separator in the text, lastOrNull returns the whole digit string, so all-zero
        // amounts like 0 count as zero decimals.
        val decimals = formatedText.split("$decimalSeparator").lastOrNull()

        val areDecimalsAllZeros = decimals?.all { it == '0' } == true
        formatedText = if (areDecimalsAllZeros) {
            // Both limits must be set because minimum may not exceed maximum; together they drop
            // the fraction, e.g. "9.00" to "9".
            finalFormatter.minimumFractionDigits = 0
            finalFormatter.maximumFractionDigits = 0
            finalFormatter.format(amount)
        } else finalFormatter.format(amount)

        return formatedText
    }

}
