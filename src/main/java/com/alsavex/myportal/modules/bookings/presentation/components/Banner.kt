/*
 * A custom LinearLayout that inflates view_banner into itself and fills in the title, description
 * and button text and the colors from the Banner XML attributes. The constructor does all setup in
 * order: inflation, view lookup, then attribute reading and the button click hookup. Attribute
 * reading and the click hookup happen only when attrs is present. The click handler forwards to a
 * replaceable listener field, so setOnButtonClickListener can be called at any time after
 * construction.
 */
package com.alsavex.myportal.modules.bookings.presentation.components

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.core.content.res.getResourceIdOrThrow

import com.alsavex.myportal.R
import com.welriria.core.extensions.getStringByResourceId
import com.welriria.uicommon.extensions.setBackgroundColor
import com.welriria.uicommon.extensions.setBackgroundStroke
import com.welriria.uicommon.extensions.setTextColor
import com.welriria.uicommon.internal.ColorStateListSpecs
import com.welriria.uicommon.internal.CustomFontTextView

class Banner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Read at click time rather than captured, so a listener set or cleared later takes effect;
     * when it is null, clicks do nothing.
     */
    private var onButtonClickListener: ((View) -> Unit)? = null
    private val titleText: CustomFontTextView
    private val descriptionText: CustomFontTextView
    private val buttonText: CustomFontTextView
    private val container: RelativeLayout

    init {
        val view = View.inflate(context, R.layout.view_banner, this)
        titleText = view.findViewById(R.id.titleText)
        descriptionText = view.findViewById(R.id.descriptionText)
        buttonText = view.findViewById(R.id.buttonText)
        container = view.findViewById(R.id.container)

        // When the Banner is built from code with no attrs, the texts keep their layout defaults,
        // no colors are applied and the button gets no click handler, so setOnButtonClickListener
        // then has no effect.
        if (attrs != null) {
            val attributesArray = context.obtainStyledAttributes(attrs, R.styleable.Banner)
            // A missing or unresolved string attribute falls back to empty text.
            titleText.text = attributesArray.getStringByResourceId(context, R.styleable.Banner_mbTitleText) ?: ""
            descriptionText.text = attributesArray.getStringByResourceId(context, R.styleable.Banner_mbDescriptionText) ?: ""
            buttonText.text = attributesArray.getStringByResourceId(context, R.styleable.Banner_mbButtonText) ?: ""
            applyColors(attributesArray)
            // Recycled only after applyColors has read every color, because a recycled TypedArray
            // must not be read again.
            attributesArray.recycle()

            buttonText.setOnClickListener { v: View -> onButtonClickListener?.invoke(v) }
        }
    }

    fun setOnButtonClickListener(onButtonClickListener: ((View) -> Unit)?) {
        this.onButtonClickListener = onButtonClickListener
    }

    /**
     * Every color attribute is required. getResourceIdOrThrow throws if any of the six is missing,
     * which makes the Banner's construction fail.
     */
    private fun applyColors(typedArray: TypedArray) {
        titleText.setTextColor(ContextCompat.getColor(context, typedArray.getResourceIdOrThrow(R.styleable.Banner_mbTitleTextColor)))
        descriptionText.setTextColor(ContextCompat.getColor(context, typedArray.getResourceIdOrThrow(R.styleable.Banner_mbDescriptionTextColor)))
        val buttonTextColor = ContextCompat.getColor(context, typedArray.getResourceIdOrThrow(R.styleable.Banner_mbButtonTextColor))
        val buttonTextHighlightedColor = ContextCompat.getColor(context, typedArray.getResourceIdOrThrow(R.styleable.Banner_mbButtonTextColorHighlighted))
        // The button text uses its normal color and switches to the highlighted color while
        // pressed.
        buttonText.setTextColor(ColorStateListSpecs(buttonTextColor, pressed = buttonTextHighlightedColor))
        val backgroundColor = ContextCompat.getColor(context, typedArray.getResourceIdOrThrow(R.styleable.Banner_mbBackgroundColor))
        val strokeColor = ContextCompat.getColor(context, typedArray.getResourceIdOrThrow(R.styleable.Banner_mbStrokeColor))
        container.setBackgroundColor(ColorStateListSpecs(backgroundColor))
        // Draws a stroke of width 1 around the container in the stroke color, on top of the solid
        // background set above.
        container.setBackgroundStroke(1, ColorStateListSpecs(strokeColor))
    }
}
