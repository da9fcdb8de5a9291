/*
 * Setting isError calls refreshDrawableState, which makes the view rebuild its state through
 * onCreateDrawableState. The override reserves one extra slot and appends state_error when the
 * flag is set, so a background selector sees it next to pressed, focused and the other standard
 * states.
 */
package com.welriria.uicommon.internal

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.welriria.uicommon.R

/**
 * RelativeLayout with an error flag that is part of its drawable state (state_error), so a
 * background selector can draw the error look, e.g. an item with app:state_error="true".
 */
open class RelativeLayoutErrorState @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes) {

    open var isError: Boolean = false
        set(value) {
            // Only a real change asks the background to redraw with the new state.
            if (field != value) {
                field = value
                refreshDrawableState()
            }
        }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // The super constructor may ask for the state before isError is initialised; the flag
        // then reads false, its JVM default.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        // The extra slot asked for above is what mergeDrawableStates fills here.
        if (isError) {
            mergeDrawableStates(drawableState, STATE_ERROR)
        }
        return drawableState
    }

    private companion object {
        /**
         * One-element array shared by all instances; mergeDrawableStates copies its value into
         * each state array.
         */
        val STATE_ERROR = intArrayOf(R.attr.state_error)
    }
}
