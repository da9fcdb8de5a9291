/*
 * Builds a horizontal, centered button from three child views in a fixed order: a loading spinner,
 * an icon and a text view. The spinner and the icon are both sized to the medium icon dimension
 * and have a small right margin. The constructor creates and adds the children, then
 * initAttributes reads the XML attributes and applies them through the same public setters that
 * callers use later. The spinner and the icon share one slot: showing either one hides the other,
 * while hiding either one leaves the other as it is. setColorScheme tints the text, icon and
 * spinner with one primary color and draws the background and border, using the stroke width read
 * from XML.
 */
package com.welriria.uicommon.mds.components

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatImageView

import com.welriria.core.extensions.getBooleanOrNull
import com.welriria.core.extensions.getDimensionPixelSizeOrNull
import com.welriria.core.extensions.getResourceIdOrNull
import com.welriria.core.extensions.getStringByResourceId
import com.welriria.uicommon.R
import com.welriria.uicommon.extensions.setBackgroundColor
import com.welriria.uicommon.extensions.setBackgroundCornerRadius
import com.welriria.uicommon.extensions.setBackgroundStroke
import com.welriria.uicommon.extensions.setImageTint
import com.welriria.uicommon.extensions.setIndeterminateTint
import com.welriria.uicommon.internal.ColorScheme
import com.welriria.uicommon.internal.ColorStateListSpecs
import com.welriria.uicommon.internal.CustomFontTextView

class MDSButton @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /*
    * Properties variables
    * */
    private val progressBarView: ProgressBar
    private val iconImageView: AppCompatImageView
    private val buttonTextView: CustomFontTextView

    /**
     * Border width in pixels that setColorScheme reads. It is only assigned from the strokeWidth
     * attribute, so it stays 0 unless XML sets it.
     */
    private var strokeWidth = 0


    var text: CharSequence
        set(value) {
            buttonTextView.text = value
        }
        get() = buttonTextView.text

    var ellipsize: TextUtils.TruncateAt
        set(value) {
            buttonTextView.ellipsize = value
        }
        get() = buttonTextView.ellipsize

    var maxLines: Int
        set(value) {
            buttonTextView.maxLines = value
        }
        get() = buttonTextView.maxLines

    var minLines: Int
        set(value) {
            buttonTextView.minLines = value
        }
        get() = buttonTextView.minLines

    var textLetterSpacing: Float
        set(value) {
            buttonTextView.letterSpacing = value
        }
        get() = buttonTextView.letterSpacing

    /**
     * Counts the lines of the laid-out text, so it reads 0 until the text view has a layout.
     */
    val lineCount: Int
        get() = buttonTextView.lineCount

    var textLineSpacingExtra: Float
        get() = buttonTextView.lineSpacingExtra
        set(value) {
            // Passes the current multiplier back in because TextView sets both values together.
            // For example, with a multiplier of 1.2, setting 4f calls setLineSpacing(4f, 1.2f) and
            // keeps 1.2.
            buttonTextView.setLineSpacing(value, textLineSpacingMultiplier)
        }

    var textLineSpacingMultiplier: Float
        get() = buttonTextView.lineSpacingMultiplier
        set(value) {
            // Rereads the current extra spacing so that only the multiplier changes.
            buttonTextView.setLineSpacing(textLineSpacingExtra, value)
        }

    /**
     * Only VISIBLE counts as visible; the hide methods use GONE.
     */
    val isTextVisible: Boolean
        get() = buttonTextView.visibility == View.VISIBLE

    val isIconVisible: Boolean
        get() = iconImageView.visibility == View.VISIBLE

    val isLoadingVisible: Boolean
        get() = progressBarView.visibility == View.VISIBLE

    var loadingIndeterminateDrawable: Drawable
        get() = progressBarView.indeterminateDrawable
        set(value) {
            progressBarView.indeterminateDrawable = value
        }

    init {
        this.apply {
            gravity = Gravity.CENTER
            orientation = HORIZONTAL
        }

        // The spinner and the icon share this square size and margin, so swapping one for the
        // other keeps the text in place.
        val iconSizeInPx = context.resources.getDimensionPixelSize(R.dimen.f_icon_size__medium)
        val margin = context.resources.getDimensionPixelSize(R.dimen.f_dimens__small)

        progressBarView = ProgressBar(context).apply {
            layoutParams = LayoutParams(iconSizeInPx, iconSizeInPx)
                    .apply { setMargins(0, 0, margin, 0) }
            isIndeterminate = true
            visibility = View.GONE
        }
        iconImageView = AppCompatImageView(context).apply {
            layoutParams = LayoutParams(iconSizeInPx, iconSizeInPx)
                    .apply { setMargins(0, 0, margin, 0) }
        }
        buttonTextView = CustomFontTextView(context).apply {
            layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        // The order of these calls fixes the left-to-right order: spinner, icon, text.
        this.addView(progressBarView)
        this.addView(iconImageView)
        this.addView(buttonTextView)

        // Runs last because the setters it calls need all three children to exist.
        initAttributes(attrs)
    }

    /*
    * Initializers methods
    * */
    private fun initAttributes(attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MDSButton)
        /* Retrieve attributes info */
        val colorSchemeId = typedArray.getResourceIdOrNull(R.styleable.MDSButton_mdsColorScheme)
        // -1 marks an absent radius and is skipped below. textLines and textMaxLines use the same
        // sentinel.
        val cornerRadius = typedArray.getDimensionPixelSize(R.styleable.MDSButton_cornerRadius, -1)
        val enabled = typedArray.getBoolean(R.styleable.MDSButton_enabled, true)
        // A missing text attribute becomes an empty string.
        val text = typedArray.getStringByResourceId(context, R.styleable.MDSButton_text) ?: ""
        val textVisible = typedArray.getBoolean(R.styleable.MDSButton_textVisible, true)
        val lines = typedArray.getInteger(R.styleable.MDSButton_textLines, -1)
        val maxLines = typedArray.getInteger(R.styleable.MDSButton_textMaxLines, -1)
        val capAll = typedArray.getBooleanOrNull(R.styleable.MDSButton_textAllCaps)
        // 0 means no ellipsize attribute, and the when below then leaves the text view's setting
        // untouched.
        val ellipsize = typedArray.getInteger(R.styleable.MDSButton_textEllipsize, 0)
        // Falls back to the large heading style when no style is given.
        val textStyleId = typedArray.getResourceId(R.styleable.MDSButton_textStyle, R.style.AppTheme_Material_Text_Heading_Large)
        val loading = typedArray.getBoolean(R.styleable.MDSButton_loadingVisible, false)
        val loadingDrawable = typedArray.getDrawable(R.styleable.MDSButton_loadingDrawable)
        val iconVisible = typedArray.getBoolean(R.styleable.MDSButton_iconVisible, false)
        val iconDrawable = typedArray.getDrawable(R.styleable.MDSButton_iconDrawable)
        val strokeWidth = typedArray.getDimensionPixelSizeOrNull(R.styleable.MDSButton_strokeWidth)
        typedArray.recycle()

        /* Initialize Attributes */

        if (strokeWidth != null) this.strokeWidth = strokeWidth
        // Default background color
        this.background = GradientDrawable().apply {
            // Placeholder fill. If no color scheme attribute is given, nothing in this method
            // replaces it.
            setColor(Color.MAGENTA)
        }
        // The style is applied first, so the text color from the scheme, set next, is the one
        // applied last.
        setTextStyle(textStyleId)
        colorSchemeId?.let { setColorScheme(ColorScheme.createColorScheme(context, it)) }
        if (cornerRadius != -1) setBackgroundCornerRadius(cornerRadius.toFloat())
        this.isEnabled = enabled
        this.text = text
        if (textVisible) showText() else hideText()
        capAll?.let { setAllCaps(it) }
        if (maxLines != -1) this.maxLines = maxLines
        if (lines != -1) setLines(lines)
        when (ellipsize) {
            1 -> this.ellipsize = TextUtils.TruncateAt.START
            2 -> this.ellipsize = TextUtils.TruncateAt.MIDDLE
            3 -> this.ellipsize = TextUtils.TruncateAt.END
            4 -> this.ellipsize = TextUtils.TruncateAt.MARQUEE
        }
        // With loading and iconVisible both true, the spinner is shown first and then showIcon
        // hides it, so the icon wins. With iconVisible false, only the icon is hidden and the
        // spinner stays.
        if (loading) showLoading() else hideLoading()
        loadingDrawable?.let { this.loadingIndeterminateDrawable = it }
        if (iconVisible) showIcon() else hideIcon()
        // Called even when no drawable attribute is set; it then passes null and clears the image.
        setIconImageDrawable(iconDrawable)
    }

    /*
    * Custom methods
    * */
    fun setColorScheme(colorScheme: ColorScheme) {
        buttonTextView.setTextColor(colorScheme.primary)
        setBackgroundColor(
                ColorStateListSpecs(
                        colorScheme.background,
                        colorScheme.lightHighlighted,
                        colorScheme.darkHighlighted
                )
        )
        setBackgroundStroke(strokeWidth, ColorStateListSpecs(colorScheme.border))
        iconImageView.setImageTint(ColorStateListSpecs(colorScheme.primary))
        progressBarView.setIndeterminateTint(ColorStateListSpecs(colorScheme.primary))
    }

    fun setText(resId: Int) {
        buttonTextView.setText(resId)
    }

    fun setAllCaps(enable: Boolean) {
        buttonTextView.setAllCaps(enable)
    }

    fun setLines(lines: Int) {
        // Values below 0 are ignored, matching the -1 sentinel used for the attribute.
        if (lines > -1) {
            buttonTextView.setLines(lines)
        }
    }

    fun setTextStyle(styleResId: Int) {
        buttonTextView.applyStyle(styleResId)
    }

    fun setTextSize(sizeInSp: Float) {
        // TextView reads this value as sp; use the two-argument overload for other units.
        buttonTextView.textSize = sizeInSp
    }

    fun setTextSize(unit: Int, size: Float) {
        buttonTextView.setTextSize(unit, size)
    }

    fun setCustomFont(ctx: Context, asset: String) {
        buttonTextView.setCustomFont(ctx, asset)
    }

    fun showText() {
        buttonTextView.visibility = View.VISIBLE
    }

    fun hideText() {
        // GONE, so the text takes no space and isTextVisible reads false.
        buttonTextView.visibility = View.GONE
    }

    fun setTextLineSpacing(add: Float, multiplier: Float) {
        buttonTextView.setLineSpacing(add, multiplier)
    }

    fun setIconImageBitmap(bitmap: Bitmap) {
        iconImageView.setImageBitmap(bitmap)
    }

    fun setIconImageDrawable(drawable: Drawable?) {
        iconImageView.setImageDrawable(drawable)
    }

    fun setIconImageResource(resId: Int) {
        iconImageView.setImageResource(resId)
    }

    fun showIcon() {
        // Also hides the spinner, since both occupy the slot before the text.
        iconImageView.visibility = View.VISIBLE
        progressBarView.visibility = View.GONE
    }

    fun hideIcon() {
        // Does not bring the spinner back.
        iconImageView.visibility = View.GONE
    }

    fun showLoading() {
        // Also hides the icon, the mirror of showIcon.
        progressBarView.visibility = View.VISIBLE
        iconImageView.visibility = View.GONE
    }

    fun hideLoading() {
        progressBarView.visibility = View.GONE
    }
}
