/*
 * A text label that draws a GradientDrawable background whose corner radius, border width and
 * colour scheme are observable properties, and each assignment pushes the new value into the
 * background or text colours through the extension helpers. The constructor reads optional XML
 * attributes, falls back to resource defaults, and then assigns every property so the observers
 * run. An observable's initial value does not fire its observer, so nothing is applied until those
 * assignments. strokeWidth and colorScheme each redraw the border using the other's current value,
 * so the border always reflects both.
 */
package com.welriria.uicommon.mds.components

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.ViewGroup
import com.welriria.core.extensions.getDimensionPixelSizeOrNull
import com.welriria.core.extensions.getResourceIdOrNull
import com.welriria.core.extensions.inflate
import com.welriria.uicommon.R
import com.welriria.uicommon.extensions.setBackgroundColor
import com.welriria.uicommon.extensions.setBackgroundCornerRadius
import com.welriria.uicommon.extensions.setBackgroundStroke
import com.welriria.uicommon.internal.ColorScheme
import com.welriria.uicommon.internal.ColorStateListSpecs
import com.welriria.uicommon.internal.CustomFontTextView
import kotlin.properties.Delegates

class MDSStampLabel : CustomFontTextView {

    /**
     * The radius of the corners in pixels.
     */
    var cornerRadius: Float by Delegates.observable(
        context.resources.getDimensionPixelSize(DEFAULT_CORNER_RADIUS).toFloat()
    ) { _, _, newRadius ->
        setBackgroundCornerRadius(newRadius)
    }
    /**
     * The width of the border line in pixels.
     */
    var strokeWidth: Int by Delegates.observable(
        context.resources.getDimensionPixelSize(DEFAULT_STROKE_WIDTH)
    ) { _, _, newStrokeWidth ->
        setBackgroundStroke(
            newStrokeWidth,
            ColorStateListSpecs(colorScheme.border)
        )
    }
    /**
     * The instance of [ColorScheme] that will be applied to
     * every color part of the StampLabel.
     */
    var colorScheme: ColorScheme by Delegates.observable(
        ColorScheme.createColorScheme(context, DEFAULT_COLOR_SCHEME)
    ) { _, _, newScheme ->
        setTextColor(newScheme.primary)
        setBackgroundColor(ColorStateListSpecs(newScheme.background))
        setBackgroundStroke(
            strokeWidth,
            ColorStateListSpecs(newScheme.border)
        )
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        background = GradientDrawable()
        // Every value is copied into a local before recycle(), because the typed array cannot be
        // read after it is recycled.
        context.obtainStyledAttributes(attrs, R.styleable.MDSStampLabel).run {
            val colorSchemeId = getResourceIdOrNull(R.styleable.MDSStampLabel_mdsColorScheme)
            val cornerRadius =
                getDimensionPixelSizeOrNull(R.styleable.MDSStampLabel_cornerRadius)
                    ?: context.resources.getDimensionPixelSize(DEFAULT_CORNER_RADIUS)
            val strokeWidth =
                getDimensionPixelSizeOrNull(R.styleable.MDSStampLabel_strokeWidth)
                    ?: context.resources.getDimensionPixelSize(DEFAULT_STROKE_WIDTH)
            recycle()
            // The this@MDSStampLabel qualifier is needed because the locals of the same name
            // shadow the properties inside run.
            this@MDSStampLabel.cornerRadius = cornerRadius.toFloat()
            // At this point the border is drawn with the default scheme's border colour, because
            // colorScheme still holds its initial value.
            this@MDSStampLabel.strokeWidth = strokeWidth
            // Assigned last so its observer redraws the border with the final strokeWidth and the
            // chosen scheme's border colour. A missing attribute falls back to the brand primary
            // style.
            colorScheme = ColorScheme.createColorScheme(
                context,
                colorSchemeId ?: DEFAULT_COLOR_SCHEME
            )
        }
    }

    /**
     * inflate() casts the layout's root view directly, so that layout must have an MDSStampLabel
     * as its root, or a ClassCastException is thrown.
     */
    companion object {

        private val DEFAULT_CORNER_RADIUS = R.dimen.f_radius__none
        private val DEFAULT_STROKE_WIDTH = R.dimen.f_border__none
        private val DEFAULT_COLOR_SCHEME = R.style.AppTheme_ColorScheme_Brand_Primary_Main

        /**
         * Method that inflates the StampLabel in the subclass of the [ViewGroup].
         *
         * @param parent The parent [ViewGroup] for the StampLabel.
         *
         * @return The new instance of the [MDSStampLabel] inflated for the parent [ViewGroup],
         * without attaching it.
         */
        fun inflate(parent: ViewGroup): MDSStampLabel =
            parent.inflate(R.layout.item_mds_stamp_label) as MDSStampLabel
    }
}
