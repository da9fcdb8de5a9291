package com.alsavex.myportal.modules.vouchers.presentation.components

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.util.AttributeSet
import com.welriria.core.extensions.getInRange
import com.welriria.core.extensions.isNotInRange
import com.welriria.uicommon.mds.components.MDSEditText
import java.text.DecimalFormat
import java.text.NumberFormat
import kotlin.ranges.ClosedRange

/**
 * Currency EditText with decimals range.
 *
 * USAGE:
 *
 * Steps:
 *  - Create a variable in your view with the component:
 *      Ex:
 *      private val currencyEditText by lazy { view.findViewById<CurrencyEditText>(R.id.currencyEditText)
 *  - Call function [setCurrencyValues] with the currency format and the range the text will apply before entering them in the edittext;
 *      Ex:
 *          // Defines Portuguese Currency
 *          val currencyFormat = NumberFormat.getCurrencyInstance(Locale("pt", "PT")) as DecimalFormat
 *          currencyEditText.setCurrencyValues(
 *              currencyFormatter = currencyFormat,
 *              amountRange = 1000.0..5000.0
 *          )
 *  - To listen the currency amount changes, set:
 *      Ex: currencyEditText.onAmountChanged = { newAmount -> }
 */
class CurrencyEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MDSEditText(context, attrs, defStyleAttr) {

    private var currencyTextWatcher: CurrencyTextWatcher? = null
    var currencyFormatter: DecimalFormat = NumberFormat.getCurrencyInstance() as DecimalFormat
        private set
    var amountRange: ClosedRange<Double> = DEFAULT_AMOUNT_RANGE
        private set
    var amount: Double = 0.0
        private set
    var onAmountChanged: ((Double) -> Unit)? = null

    init {
        // The input type only picks a numeric keyboard; setCurrencyValues then sets which keys are
        // accepted.
        editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        setCurrencyValues(currencyFormatter, amountRange)
    }

    /**
     * [currencyFormatter] define how the currency is formatted.
     * [amountRange] define the minimum and maximum that user can write.
     */
    fun setCurrencyValues(
        currencyFormatter: DecimalFormat,
        amountRange: ClosedRange<Double> = DEFAULT_AMOUNT_RANGE
    ) {
        this.currencyFormatter = currencyFormatter
        this.amountRange = amountRange

        val currencyDecimalSeparator = currencyFormatter.decimalFormatSymbols.decimalSeparator

        // Only digits and the formatter's own decimal separator can be typed, so a comma locale
        // accepts ',' and not '.'.
        editText.keyListener = DigitsKeyListener.getInstance("0123456789$currencyDecimalSeparator")
        // The old watcher is removed first; otherwise two watchers would both reformat each edit
        // with different ranges.
        currencyTextWatcher?.let { editText.removeTextChangedListener(it) }

        CurrencyTextWatcher(this, currencyFormatter, amountRange) { formattedAmount ->
            amount = formattedAmount
            onAmountChanged?.invoke(formattedAmount)
        }.apply {
            this@CurrencyEditText.editText.addTextChangedListener(this)
            currencyTextWatcher = this
        }
        // Reassigning the same text runs the new watcher once, so the current text is formatted
        // and amount and onAmountChanged are updated right away.
        editText.text = editText.text // Forces edit text to do his logic with the recently attached text watcher
    }

    data class FormattedAmountWithIndexes(
        val formattedAmount: String,
        val amountIndexOf: ClosedRange<Int>
    )

    /**
     * The variant tells getCursorSelection how the text was built: clamped, reverted to the
     * previous text, or formatted from the input.
     */
    private sealed class FormattedResult(
        open val formattedAmount: String,
        open val amount: Double,
        open val amountIndexOf: ClosedRange<Int>
    ) {
        data class Restored(
            override val formattedAmount: String,
            override val amount: Double,
            override val amountIndexOf: ClosedRange<Int>
        ) : FormattedResult(formattedAmount, amount, amountIndexOf)

        data class Formatted(
            override val formattedAmount: String,
            override val amount: Double,
            override val amountIndexOf: ClosedRange<Int>
        ) : FormattedResult(formattedAmount, amount, amountIndexOf)

        data class OutOfBounds(
            override val formattedAmount: String,
            override val amount: Double,
            override val amountIndexOf: ClosedRange<Int>
        ) : FormattedResult(formattedAmount, amount, amountIndexOf)
    }

    private class FormattedAmountTextHelper(
        val amountText: String,
        val currencyDecimalSeparator: Char
    ) {
        private val DOUBLE_DECIMAL_SEPARATOR = '.'
        val amount: Double
        val hasDecimalSeparatorAtEnd: Boolean
        val numberOfDecimalSeparators: Int
        val numberOfDecimals: Int

        init {
            // Format text to remove unwanted characters (Ex: Currency Symbol)
            val formattedText = amountText
                .replace("[^0-9$currencyDecimalSeparator]".toRegex(), "") // Remove all characters except numbers and the currency decimal separator
                .replace(currencyDecimalSeparator, DOUBLE_DECIMAL_SEPARATOR) // Replaces currency separator with Double decimal separator to parse the number to Double format
            // Collect data about the string
            amount = formattedText.toDoubleOrNull() ?: 0.0
            // This flag lets formatInputText keep a trailing separator that formatting would drop.
            hasDecimalSeparatorAtEnd = formattedText.lastOrNull() == DOUBLE_DECIMAL_SEPARATOR
            numberOfDecimalSeparators = formattedText.count { it == DOUBLE_DECIMAL_SEPARATOR }
            // Decimals are counted only when there is exactly one separator; "12." counts 0 and
            // "12.5" counts 1.
            numberOfDecimals = formattedText.split(DOUBLE_DECIMAL_SEPARATOR).takeIf { it.size == 2 }?.lastOrNull()?.length ?: 0
        }
    }

    private class CurrencyTextWatcher(
        private val editText: MDSEditText,
        private val currencyFormatter: DecimalFormat,
        private val amountRange: ClosedRange<Double>,
        private val onAmountChanged: ((Double) -> Unit)? = null
    ) : TextWatcher {

        private val currency = currencyFormatter.currency
        private val currencySymbol = currencyFormatter.decimalFormatSymbols.currencySymbol
        private val currencyDecimalSeparator = currencyFormatter.decimalFormatSymbols.decimalSeparator
        /**
         * The currency's own decimal digits cap the decimals that can be typed.
         */
        private val currencyMaxDecimalDigits = currency.defaultFractionDigits
        /**
         * The previous text starts as the range start so the first restore and cursor checks
         * compare against a valid formatted value.
         */
        private var previousAmountFormatted = currencyFormatter.format(amountRange.start)

        private var discardIteration = false

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun afterTextChanged(s: Editable?) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (!discardIteration) {
                // The setText below fires this callback again; the flag makes that nested call
                // only reset itself, so the text is formatted once per user edit.
                discardIteration = true
                val text = s?.toString() ?: ""
                val formattedResult = formatInputText(text)

                // Get the cursor index where previously the user was
                val cursorIndex = getCursorSelection(text, start, before, count, formattedResult)
                // If cursor has an index that is out of editText range, then sets it to the endInclusive of the final amount range
                val cursorIndexInRange = if (cursorIndex < formattedResult.amountIndexOf.start || cursorIndex > formattedResult.amountIndexOf.endInclusive) {
                    formattedResult.amountIndexOf.endInclusive
                } else cursorIndex

                // Apply final text to the editText
                editText.text = formattedResult.formattedAmount
                editText.setTextSelection(cursorIndexInRange)

                // Update previous - formatted amount and notify the new amount
                previousAmountFormatted = formattedResult.formattedAmount
                onAmountChanged?.invoke(formattedResult.amount)
            } else {
                discardIteration = false
            }
        }

        private fun getCursorSelection(text: String, start: Int, before: Int, count: Int, formattedResult: FormattedResult): Int {
            // When the replaced length equals the whole previous text, all text was replaced or
            // deleted, so the cursor goes to the end of the amount.
            return if (previousAmountFormatted.length == before) {
                // If previous length matches before => Then the user deleted all characters using Backspace/Del, so put the selection in the endInclusive of the edit text
                formattedResult.amountIndexOf.endInclusive
            } else {
                when (formattedResult) {
                    is FormattedResult.OutOfBounds -> {
                        // Sets cursor to the formatted amount endInclusive index
                        formattedResult.amountIndexOf.endInclusive
                    }
                    is FormattedResult.Restored -> {
                        // Keeps the cursor where the change started
                        start
                    }
                    is FormattedResult.Formatted -> {
                        val amountData = FormattedAmountTextHelper(text, currencyDecimalSeparator)
                        // In this case valid amount text was input and will be formatted and we need the new range
                        val newAmountFormatted = formatAmount(
                            amount = amountData.amount,
                            numberOfDecimals = amountData.numberOfDecimals
                        )
                        // This is the index right after the inserted characters in the raw text.
                        val newEnter = start + count
                        // Amount is valid to format the input, so we need to check in what position of the amount text the cursor was.
                        val cursorIndex = when {
                            start < newAmountFormatted.amountIndexOf.start -> {
                                if (before != 0) {
                                    // User replaced the amount prefix (Currency Symbol: EX -> R$, $, kr, etc..)
                                    // By default we sets the cursor index to the start of the amount
                                    formattedResult.amountIndexOf.start
                                } else {
                                    // User enters a value in the left of the amount, so move the cursor by the entered count plus the difference of formatted amount length with input length
                                    formattedResult.amountIndexOf.start + count + (formattedResult.formattedAmount.length - text.length)
                                }
                            }
                            start > newAmountFormatted.amountIndexOf.endInclusive -> formattedResult.amountIndexOf.endInclusive
                            else -> {
                                // User wrote something in the middle of the amount, so keeps the cursor right after the entered text
                                newEnter + (formattedResult.formattedAmount.length - text.length)
                            }
                        }
                        // Ensure cursor index is in range of the amount in edit text
                        formattedResult.amountIndexOf.getInRange(cursorIndex)
                    }
                }
            }
        }

        private fun formatInputText(text: String): FormattedResult {
            val amountData = FormattedAmountTextHelper(text, currencyDecimalSeparator)
            val previousAmountData = FormattedAmountTextHelper(previousAmountFormatted, currencyDecimalSeparator)
            return when {
                // Values outside the range are clamped and shown with the currency's full decimal
                // digits, so typing 9000 with a 1000..5000 range shows 5000 with all decimals.
                amountData.numberOfDecimalSeparators <= 1 && amountRange.isNotInRange(amountData.amount) -> {
                    // Amount is out of bounds, so clamp it to the amount range
                    val finalAmount = amountRange.getInRange(amountData.amount)
                    val newAmountFormatted = formatAmount(
                        amount = finalAmount,
                        numberOfDecimals = currencyMaxDecimalDigits
                    )
                    FormattedResult.OutOfBounds(
                        formattedAmount = newAmountFormatted.formattedAmount,
                        amount = finalAmount,
                        amountIndexOf = newAmountFormatted.amountIndexOf
                    )
                }
                // Too many separators or more decimals than the currency allows keep the previous
                // text, so a keystroke that would give "1,2,3" or "1,234" in a two-decimal
                // currency is simply undone.
                amountData.numberOfDecimalSeparators > 1 || amountData.numberOfDecimals > currencyMaxDecimalDigits -> {
                    val newAmountFormatted = formatAmount(
                        amount = previousAmountData.amount,
                        numberOfDecimals = previousAmountData.numberOfDecimals
                    )
                    FormattedResult.Restored(
                        formattedAmount = previousAmountFormatted,
                        amount = previousAmountData.amount,
                        amountIndexOf = newAmountFormatted.amountIndexOf
                    )
                }
                else -> {
                    // A separator typed just now at the end would be dropped by formatAmount,
                    // since there are no decimals to print; it is put back here so the user can go
                    // on typing decimals.
                    val userWroteDecimalSeparatorAtEnd = !previousAmountData.hasDecimalSeparatorAtEnd && amountData.hasDecimalSeparatorAtEnd
                    // Valid to start formatting the input and showing in the edit text
                    val newAmountFormatted = formatAmount(
                        amount = amountData.amount,
                        numberOfDecimals = amountData.numberOfDecimals
                    )
                    var formattedAmount = newAmountFormatted.formattedAmount
                    val amountFormattedIndices = newAmountFormatted.amountIndexOf
                    var amountStartIndex = amountFormattedIndices.start
                    var amountEndIndex = amountFormattedIndices.endInclusive
                    // ******** DECIMAL SEPARATOR HANDLING ********
                    // If user typed a "decimalSeparator" without decimal digits and a number, then add the decimal separator to the amount string.
                    if (userWroteDecimalSeparatorAtEnd && amountData.numberOfDecimals == 0) {
                        // User wrote a currencyDecimalSeparator at the end without a number: Keep the currencyDecimalSeparator at the end.
                        formattedAmount = StringBuilder(formattedAmount).insert(amountEndIndex, currencyDecimalSeparator).toString()
                        // The end index moves with the inserted separator so the cursor can sit
                        // after it.
                        amountEndIndex++ // Increase the endInclusive index because of the separator visual stacked value
                    } else if (previousAmountData.hasDecimalSeparatorAtEnd && amountData.hasDecimalSeparatorAtEnd) {
                        // The decimal separator was already at the end and still is, so keep it in the formatted amount
                        formattedAmount = StringBuilder(formattedAmount).insert(amountEndIndex, currencyDecimalSeparator).toString()
                        amountEndIndex++ // Increase the endInclusive index because of the separator visual stacked value
                    }
                    // ******* END DECIMAL SEPARATOR HANDLING *******
                    FormattedResult.Formatted(
                        formattedAmount = formattedAmount,
                        amount = amountData.amount,
                        amountIndexOf = amountStartIndex..amountEndIndex
                    )
                }
            }
        }

        /**
         * The same formatter is used twice: once with the symbol to build the shown text, then
         * with an empty symbol to find where the bare number sits inside it. For "€ 12,50" the
         * bare "12,50" gives start 2 and end 7, one past the last digit, so the end marks the
         * cursor slot after the number.
         */
        private fun formatAmount(amount: Double, numberOfDecimals: Int): FormattedAmountWithIndexes {
            // Update DecimalFormatSymbols currency symbol
            val currencyDecimalFormatSymbols = currencyFormatter.decimalFormatSymbols
            // The symbol is set back on every call because the second half of this method clears
            // it on the shared formatter.
            currencyDecimalFormatSymbols.currencySymbol = currencySymbol
            currencyFormatter.decimalFormatSymbols = currencyDecimalFormatSymbols
            currencyFormatter.minimumFractionDigits = numberOfDecimals
            currencyFormatter.maximumFractionDigits = numberOfDecimals
            // Format amount using the currency format
            val formattedCurrencyAmount = currencyFormatter.format(amount)

            // Remove Currency Symbol to get the "isolated" real amount to know the initial value and end index
            val amountDecimalFormatSymbols = currencyFormatter.decimalFormatSymbols
            // The empty symbol is used only to locate the bare number and is set back right
            // after, so code outside this method that formats with it still gets the symbol.
            amountDecimalFormatSymbols.currencySymbol = ""
            currencyFormatter.decimalFormatSymbols = amountDecimalFormatSymbols
            currencyFormatter.minimumFractionDigits = numberOfDecimals
            currencyFormatter.maximumFractionDigits = numberOfDecimals
            val formattedAmount = currencyFormatter.format(amount).trim()
            amountDecimalFormatSymbols.currencySymbol = currencySymbol
            currencyFormatter.decimalFormatSymbols = amountDecimalFormatSymbols
            // The amount range is an index range into the shown text; a cursor clamped to it
            // cannot land on the currency symbol.
            val amountStartIndex = formattedCurrencyAmount.indexOf(formattedAmount)
            val amountEndIndex = amountStartIndex + formattedAmount.length
            return FormattedAmountWithIndexes(
                formattedAmount = formattedCurrencyAmount,
                amountIndexOf = amountStartIndex..amountEndIndex
            )
        }
    }

    companion object {
        /**
         * With no range given, every non-negative amount is allowed.
         */
        val DEFAULT_AMOUNT_RANGE = 0.0..Double.MAX_VALUE
    }
}
