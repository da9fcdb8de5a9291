/*
 * A plain view painted with an oval GradientDrawable as its background, so its laid-out width and
 * height set the circle's size. Its colour comes either from the optional XML colour attribute,
 * read once in init, or from the circleColor setter. The setter updates the drawable and
 * invalidates the view so the new colour is drawn.
 */
package com.welriria.uicommon.internal

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import com.welriria.core.extensions.getColorOrNull
import com.welriria.uicommon.R

internal class CircleView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attributeSet, defStyleAttr) {
    var circleColor: Int = Color.BLACK
        set(@ColorInt value) {
            field = value
            circleDrawable.setColor(value)
            invalidate()
        }

    /**
     * Property initializers run in declaration order before init, so this drawable exists when
     * init applies the XML colour; it starts out black.
     */
    private val circleDrawable: GradientDrawable = GradientDrawable()
            .apply {
                setColor(circleColor)
                shape = GradientDrawable.OVAL
            }

    init {
        context
                .obtainStyledAttributes(attributeSet, R.styleable.CircleView)
                .apply { getColorOrNull(R.styleable.CircleView_color)?.let { color -> circleDrawable.setColor(color) } }
                .recycle()

        // Because the oval fills the view's bounds, a non-square size draws an ellipse rather than
        // a circle.
        background = circleDrawable
    }
}
