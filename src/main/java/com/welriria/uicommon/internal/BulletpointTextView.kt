/*
 * A horizontal row that shows a small filled circle as a bullet, followed by a text view. The init
 * block builds both children: a 4 dp square bullet with an 8 dp top margin, and a gap to the text
 * taken from a dimension resource. It adds them in that order and then applies the XML attributes
 * through the public setters. Every setter forwards to one of the two children, so the row keeps
 * no state of its own beyond them.
 */
package com.welriria.uicommon.internal

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat
import com.welriria.core.extensions.getStringByResourceId
import com.welriria.core.utils.Utils
import com.welriria.uicommon.R
import com.welriria.uicommon.extensions.setTextColor

internal class BulletpointTextView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attributeSet, defStyleAttr) {

    /**
     * Reads and writes go straight to the inner text view, so the value is whatever that view
     * currently holds.
     */
    var text: CharSequence?
        get() = customFontTextView.text
        set(text) {
            customFontTextView.text = text
        }

    fun setBulletpointColor(@ColorInt color: Int) {
        circleView.circleColor = color
    }

    fun setTextStyle(@StyleRes styleRes: Int) {
        customFontTextView.applyStyle(styleRes)
    }

    fun setTextColor(@ColorInt color: Int) {
        customFontTextView.setTextColor(color)
    }

    fun setTextColor(colors: ColorStateList) {
        customFontTextView.setTextColor(colors)
    }

    fun setTextColor(colorStateListSpecs: ColorStateListSpecs) {
        customFontTextView.setTextColor(colorStateListSpecs)
    }

    /**
     * These children are assigned in init, before initAttributes runs, so the setters above can
     * use them from that point on.
     */
    private val circleView: CircleView
    private val customFontTextView: CustomFontTextView

    init {
        val resources = context.resources
        // The text margin is applied as the bullet's end margin, which puts the gap between the
        // bullet and the text.
        val textMargin = resources.getDimensionPixelSize(R.dimen.f_dimens__small)
        val circleSize = Utils.dpToPx(4)
        val circleMargin = Utils.dpToPx(8)

        // The top margin and Gravity.TOP keep the bullet beside the first line of text rather than
        // centred on multi-line text.
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        orientation = HORIZONTAL
        gravity = Gravity.TOP

        circleView = CircleView(context)
        val circleLayoutParams = LayoutParams(circleSize, circleSize)
        circleLayoutParams.setMargins(0, circleMargin, textMargin, 0)
        circleView.layoutParams = circleLayoutParams

        customFontTextView = CustomFontTextView(context)

        // The order in which children are added sets their left-to-right order, so the bullet
        // comes before the text.
        addView(circleView)
        addView(customFontTextView)

        // Attributes are applied last because the setters they call need both children to exist
        // already.
        initAttributes(attributeSet)
    }

    private fun initAttributes(attributeSet: AttributeSet?) {
        with(context.obtainStyledAttributes(attributeSet, R.styleable.BulletpointTextView)) {
            val context = context

            // If the text attribute yields null, the text falls back to an empty string.
            val text = getStringByResourceId(context, R.styleable.BulletpointTextView_text) ?: ""
            // Each attribute that is absent falls back to a default: the regular text colour, the
            // medium body style and black for the bullet.
            val textColor = getColor(R.styleable.BulletpointTextView_textColor, ContextCompat.getColor(context, R.color.m_color__text))
            val textStyle = getResourceId(R.styleable.BulletpointTextView_textStyle, R.style.AppTheme_Material_Text_Body_Medium)
            val bulletpointColor = getColor(R.styleable.BulletpointTextView_bulletpointColor, ContextCompat.getColor(context, R.color.f_color__black))

            this@BulletpointTextView.text = text
            this@BulletpointTextView.setTextStyle(textStyle)
            this@BulletpointTextView.setTextColor(textColor)
            this@BulletpointTextView.setBulletpointColor(bulletpointColor)
        }
    }
}
