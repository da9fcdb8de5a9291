/*
 * A CompoundButton whose look is driven by its background rather than a button drawable. Separate
 * checked and unchecked drawables and tints can come from XML attributes, from a style resource
 * via applyStyle, or from the setters in code. Both style paths feed the private applyStyle. It
 * changes the background or tint only when at least one of the matching pair is present, so a
 * style without them leaves the current look in place. Setting backgrounds also removes the
 * standard button drawable.
 */
package com.welriria.uicommon.internal

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.widget.CompoundButton
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.core.content.res.ResourcesCompat
import com.welriria.core.extensions.getColorOrNull
import com.welriria.uicommon.R

internal class CustomCompoundButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CompoundButton(context, attrs, defStyleAttr) {
    init {
        // Without attributes nothing is applied, and the button keeps the plain CompoundButton
        // defaults.
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomCompoundButton)
            applyStyle(typedArray)
            typedArray.recycle()
        }
    }

    /**
     * Accessibility services are told this class's name instead of the CompoundButton class name.
     */
    override fun getAccessibilityClassName(): CharSequence = CustomCompoundButton::class.java.name

    @SuppressLint("PrivateResource")
    fun applyStyle(@StyleRes styleResId: Int) {
        val typedArray = context.obtainStyledAttributes(styleResId, R.styleable.CustomCompoundButton)
        applyStyle(typedArray)
        typedArray.recycle()
    }

    /**
     * A null id skips that state. Drawables are loaded with no theme, so theme attributes inside
     * them are not resolved.
     */
    fun setBackgroundResource(@DrawableRes checkedBackgroundResId: Int?, @DrawableRes uncheckedBackgroundResId: Int?) {
        val checkedBackgroundDrawable = checkedBackgroundResId?.let { res -> ResourcesCompat.getDrawable(resources, res, null) }
        val uncheckedBackgroundDrawable = uncheckedBackgroundResId?.let { res -> ResourcesCompat.getDrawable(resources, res, null) }
        setBackgroundDrawable(checkedBackgroundDrawable, uncheckedBackgroundDrawable)
    }

    /**
     * A state with no drawable has no matching entry and shows no background. Passing two nulls
     * leaves an empty, blank background.
     */
    fun setBackgroundDrawable(checkedBackgroundDrawable: Drawable?, uncheckedBackgroundDrawable: Drawable?) {
        val stateListDrawable = StateListDrawable()
        checkedBackgroundDrawable?.let { drawable ->
            stateListDrawable.addState(intArrayOf(android.R.attr.state_checked), drawable)
        }
        uncheckedBackgroundDrawable?.let { drawable ->
            stateListDrawable.addState(intArrayOf(-android.R.attr.state_checked), drawable)
        }
        // The button drawable is cleared so the checked state is shown only through this
        // background.
        buttonDrawable = null
        background = stateListDrawable
    }

    /**
     * If only one tint is given, states it does not cover still get that tint, because a
     * ColorStateList without a catch-all entry falls back to its first colour.
     */
    fun setBackgroundTint(checkedBackgroundTint: Int?, uncheckedBackgroundTint: Int?) {
        val states = mutableListOf<IntArray>()
        val colors = mutableListOf<Int>()
        checkedBackgroundTint?.let {
            states.add(intArrayOf(android.R.attr.state_checked))
            colors.add(it)
        }
        uncheckedBackgroundTint?.let {
            states.add(intArrayOf(-android.R.attr.state_checked))
            colors.add(it)
        }
        backgroundTintList = ColorStateList(states.toTypedArray(), colors.toIntArray())
    }

    private fun applyStyle(typedArray: TypedArray) {
        val checkedBackground = typedArray.getDrawable(R.styleable.CustomCompoundButton_backgroundChecked)
        val uncheckedBackground = typedArray.getDrawable(R.styleable.CustomCompoundButton_backgroundUnchecked)
        val checkedDrawableTint = typedArray.getColorOrNull(R.styleable.CustomCompoundButton_backgroundTintChecked)
        val uncheckedDrawableTint = typedArray.getColorOrNull(R.styleable.CustomCompoundButton_backgroundTintUnchecked)

        // Checked together, so a style that sets only one side still rebuilds the whole
        // background, and the other side is left empty.
        if (checkedBackground != null || uncheckedBackground != null) {
            setBackgroundDrawable(checkedBackground, uncheckedBackground)
        }

        if (checkedDrawableTint != null || uncheckedDrawableTint != null) {
            setBackgroundTint(checkedDrawableTint, uncheckedDrawableTint)
        }
    }
}
