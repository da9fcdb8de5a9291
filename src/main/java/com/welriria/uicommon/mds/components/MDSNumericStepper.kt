/*
 * A horizontal stepper that holds an integer inside a minimum and maximum range, and moves it by a
 * fixed step through minus and plus buttons. Every change goes through setValue, which clamps the
 * value, notifies the listener and refreshes the text and the enabled state of both buttons. The
 * bound setters re-clamp the current value, so narrowing the range can fire the listener. The
 * number's width is fixed to the measured width of maxDigits zeros, so the layout does not shift
 * as the digit count changes.
 */
package com.welriria.uicommon.mds.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.view.ViewCompat
import com.welriria.core.extensions.inflate
import com.welriria.uicommon.R
import com.welriria.uicommon.internal.CustomFontTextView

@Suppress("unused", "MemberVisibilityCanBePrivate")
class MDSNumericStepper @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Step used to increment or decrement the value
     */
    var step = DEFAULT_STEP
        set(value) {
            // Values below 1 are ignored and leave the previous step in place.
            if (value >= DEFAULT_STEP) field = value
        }

    /**
     * Maximum number of digits for the numeric stepper
     */
    var maxDigits = 2
        set(value) {
            field = value
            setupNumberWidth()
        }

    /**
     * Maximum numeric value (inclusive) for the numeric stepper
     */
    var maximum = DEFAULT_MAXIMUM
        set(value) {
            // A maximum below the current minimum is ignored, but the value is still re-clamped.
            // For example, with value 8, setting the maximum to 5 turns the value into 5 and calls
            // the listener with (8, 5).
            if (value >= minimum) field = value
            setValue(this.value)
            setupNumberWidth()
        }

    /**
     * Minimum numeric value (inclusive) for the numeric stepper
     */
    var minimum = DEFAULT_MINIMUM
        set(value) {
            // Only values from 0 up to the current maximum are accepted, so negative minimums are
            // always rejected.
            if (value in DEFAULT_MINIMUM..maximum) field = value
            setValue(this.value)
            setupNumberWidth()
        }

    /**
     * Value of the numeric stepper
     */
    var value = DEFAULT_VALUE
        private set

    /**
     * Stepper change listener for the numeric stepper
     */
    var onStepperChanged: ((oldValue: Int, newValue: Int) -> Unit)? = null

    private val numberText: CustomFontTextView
    private val invisibleNumberText: CustomFontTextView
    private val minusButton: RelativeLayout
    private val plusButton: RelativeLayout

    init {
        this.inflate(R.layout.view_mds_numeric_stepper, true)

        numberText = findViewById(R.id.numberText)
        invisibleNumberText = findViewById(R.id.invisibleNumberText)
        minusButton = findViewById(R.id.minusButton)
        plusButton = findViewById(R.id.plusButton)
        numberText.text = value.toString()

        minusButton.setOnClickListener { decrement() }
        plusButton.setOnClickListener { increment() }

        setupView()
        setupNumberWidth()
    }

    fun setMinimumAndMaximum(minimum: Int, maximum: Int) {
        // Order matters: the minimum is checked against the current maximum, so the maximum is
        // raised first when the new minimum lies above it, e.g. moving 0..10 to 12..20.
        if (minimum > this.maximum) this.maximum = maximum
        // When the new maximum lies below the current minimum, the minimum is lowered first. For
        // example, moving 5..10 to 0..3 sets the minimum to 0, then the maximum to 3.
        this.minimum = minimum
        this.maximum = maximum
    }

    fun increment() {
        setValue(value + step)
    }

    fun decrement() {
        setValue(value - step)
    }

    fun setValue(newValue: Int, triggerChangeListener: Boolean = true) {
        val oldValue = this.value
        // Out-of-range values snap to the nearest bound. For example, with the range 0..10, value
        // 9 and step 5, increment gives 14, which is stored as 10.
        this.value = if (newValue >= maximum) maximum else if (newValue <= minimum) minimum else newValue

        // The listener fires only for a real change; passing false updates silently, but the view
        // is refreshed either way.
        if (oldValue != this.value && triggerChangeListener) {
            onStepperChanged?.invoke(oldValue, this.value)
        }
        setupView()
    }

    private fun setupNumberWidth() {
        // The hidden text measures the widest value, for example "00" for two digits.
        invisibleNumberText.text = "0".repeat(maxDigits)
        // Before layout, or with a layout pending, the measured width is not ready yet. The
        // listener therefore copies it after the next layout pass and removes itself so it runs
        // only once.
        if (!ViewCompat.isLaidOut(this) || isLayoutRequested) {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    view.removeOnLayoutChangeListener(this)
                    numberText.width = invisibleNumberText.width
                }
            })
        } else {
            numberText.width = invisibleNumberText.width
        }
    }

    private fun setupView() {
        numberText.text = value.toString()
        // Each button is disabled once the value reaches its bound.
        minusButton.isEnabled = value > minimum
        plusButton.isEnabled = value < maximum
    }

    companion object {
        const val DEFAULT_MINIMUM = 0
        const val DEFAULT_MAXIMUM = 10
        const val DEFAULT_VALUE = 0
        const val DEFAULT_STEP = 1
    }
}
