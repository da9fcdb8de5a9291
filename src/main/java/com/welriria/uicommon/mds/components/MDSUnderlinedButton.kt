/*
 * A compound button that inflates a layout into itself with two text labels, two icons and an
 * underline, and exposes setters that show each label or icon only when it has content. The
 * four-argument constructor reads the XML attributes and feeds them through those same public
 * setters, so XML and code configure the view identically. The colour scheme tints the labels and
 * icons from its primary and lightHighlighted colours and the underline from its divider colour.
 * Enabled state is forwarded to the inner root container.
 */
package com.welriria.uicommon.mds.components

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.welriria.core.extensions.getDimensionPixelSizeOrNull
import com.welriria.core.extensions.getResourceIdOrNull
import com.welriria.core.extensions.getStringByResourceId
import com.welriria.uicommon.R
import com.welriria.uicommon.extensions.setBackgroundColor
import com.welriria.uicommon.extensions.setImageTint
import com.welriria.uicommon.extensions.setTextColor
import com.welriria.uicommon.internal.ColorScheme
import com.welriria.uicommon.internal.ColorStateListSpecs
import com.welriria.uicommon.internal.CustomFontTextView

class MDSUnderlinedButton : LinearLayout {

    /**
     * These are all looked up once in the constructor, and every setter writes straight to them.
     */
    private val root: ConstraintLayout
    private val leftImage: ImageView
    private val rightImage: ImageView
    private val leftText: CustomFontTextView
    private val rightText: CustomFontTextView
    private val line: View

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : this(context, attrs, defStyleAttr, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        // Because this is passed as the root, the layout's children are attached to this
        // LinearLayout and the returned view is this, so the lookups search the inflated children.
        val view = View.inflate(context, R.layout.view_mds_underlined_button, this)
        root = view.findViewById(R.id.underlinedButtonLayout)
        leftImage = view.findViewById(R.id.leftImage)
        rightImage = view.findViewById(R.id.rightImage)
        leftText = view.findViewById(R.id.leftText)
        rightText = view.findViewById(R.id.rightText)
        line = view.findViewById(R.id.underlineView)

        // When the view is created from code with no attrs, nothing is applied. The labels and
        // icons keep the layout's initial state and no colour scheme is set.
        attrs?.let {
            context.obtainStyledAttributes(attrs, R.styleable.MDSUnderlinedButton).run {
                val colorSchemeId =
                    getResourceIdOrNull(R.styleable.MDSUnderlinedButton_mdsColorScheme)
                val leftIconDrawable =
                    getDrawable(R.styleable.MDSUnderlinedButton_leftIconDrawable)
                val rightIconDrawable =
                    getDrawable(R.styleable.MDSUnderlinedButton_rightIconDrawable)
                // A missing text attribute becomes an empty string, so setLeftText hides the label
                // instead of leaving the layout's placeholder visible.
                val leftText = getStringByResourceId(
                    context,
                    R.styleable.MDSUnderlinedButton_leftText
                ) ?: ""
                val rightText = getStringByResourceId(
                    context,
                    R.styleable.MDSUnderlinedButton_rightText
                ) ?: ""
                // If the attribute is absent, the medium heading style is used.
                val textStyle = getResourceId(
                    R.styleable.MDSUnderlinedButton_textStyle,
                    R.style.AppTheme_Material_Text_Heading_Medium
                )
                val leftIconSize =
                    getDimensionPixelSizeOrNull(R.styleable.MDSUnderlinedButton_leftIconSize)
                val rightIconSize =
                    getDimensionPixelSizeOrNull(R.styleable.MDSUnderlinedButton_rightIconSize)
                recycle()

                // The locals leftText and rightText shadow the view fields here. The setter calls
                // still resolve to this class's methods and receive the local strings.
                this@MDSUnderlinedButton.apply {
                    setLeftText(leftText)
                    setRightText(rightText)
                    setLeftIconDrawable(leftIconDrawable)
                    setRightIconDrawable(rightIconDrawable)
                    // A size is only applied when the attribute exists; otherwise the icon keeps
                    // the dimensions from the layout.
                    leftIconSize?.let { setLeftIconSize(it) }
                    rightIconSize?.let { setRightIconSize(it) }
                    applyTextStyles(textStyle)

                    // A scheme is only applied when the attribute is given, so otherwise the
                    // layout's own colours remain.
                    colorSchemeId?.let {
                        setColorScheme(
                            ColorScheme.createColorScheme(
                                context,
                                colorSchemeId
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * The getter reports false for both INVISIBLE and GONE. The setter uses GONE so a hidden icon
     * takes no space in the row.
     */
    var isLeftIconVisible: Boolean
        get() = leftImage.visibility == View.VISIBLE
        set(isVisible) {
            leftImage.visibility = if (isVisible) View.VISIBLE else View.GONE
        }

    var isRightIconVisible: Boolean
        get() = rightImage.visibility == View.VISIBLE
        set(isVisible) {
            rightImage.visibility = if (isVisible) View.VISIBLE else View.GONE
        }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // The inner container gets the same enabled flag so its state-dependent appearance follows
        // this view. The labels and icons are not updated here.
        root.isEnabled = enabled
    }

    /**
     * Sets the text for the left label.
     */
    fun setLeftText(@StringRes resId: Int) {
        // getText keeps any styling spans in the resource. An unknown id throws
        // Resources.NotFoundException.
        setLeftText(context.getText(resId))
    }

    /**
     * Sets the text for the left label.
     */
    fun setLeftText(text: CharSequence?) {
        leftText.apply {
            this.text = text
            // Both null and "" hide the label, using GONE, so an empty side collapses.
            isVisible = !text.isNullOrEmpty()
        }
    }

    /**
     * Sets the text for the right label.
     */
    fun setRightText(@StringRes resId: Int) {
        setRightText(context.getText(resId))
    }

    /**
     * Sets the text for the right label.
     */
    fun setRightText(text: CharSequence?) {
        rightText.apply {
            this.text = text
            isVisible = !text.isNullOrEmpty()
        }
    }

    /**
     * Sets the drawable for the left icon.
     */
    fun setLeftIconDrawable(drawable: Drawable?) {
        leftImage.setImageDrawable(drawable)
        // Passing null both clears the image and hides the icon.
        isLeftIconVisible = drawable != null
    }

    /**
     * Sets the resource for the left icon.
     */
    fun setLeftIconResource(@DrawableRes resId: Int) {
        leftImage.setImageResource(resId)
        // Unlike the drawable overload, this overload always shows the icon without checking what
        // the resource contains.
        isLeftIconVisible = true
    }

    /**
     * Sets the drawable for the right icon.
     */
    fun setRightIconDrawable(drawable: Drawable?) {
        rightImage.setImageDrawable(drawable)
        isRightIconVisible = drawable != null
    }

    /**
     * Sets the resource for the right icon.
     */
    fun setRightIconResource(@DrawableRes resId: Int) {
        rightImage.setImageResource(resId)
        isRightIconVisible = true
    }

    /**
     * The instance of [ColorScheme] that will be applied to
     * every color part of the MDSUnderlinedButton.
     */
    fun setColorScheme(colorScheme: ColorScheme) {
        // The labels and icons all use the same three-colour spec. Only the underline uses divider
        // as its first colour.
        with(colorScheme) {
            leftText.setTextColor(
                ColorStateListSpecs(
                    primary,
                    lightHighlighted,
                    lightHighlighted
                )
            )
            rightText.setTextColor(
                ColorStateListSpecs(
                    primary,
                    lightHighlighted,
                    lightHighlighted
                )
            )
            leftImage.setImageTint(
                ColorStateListSpecs(
                    primary,
                    lightHighlighted,
                    lightHighlighted
                )
            )
            rightImage.setImageTint(
                ColorStateListSpecs(
                    primary,
                    lightHighlighted,
                    lightHighlighted
                )
            )
            // A fresh GradientDrawable replaces the line's existing background on every call
            // before it is coloured, so the layout's own background is discarded.
            line.background = GradientDrawable()
            line.setBackgroundColor(
                ColorStateListSpecs(
                    divider,
                    lightHighlighted,
                    lightHighlighted
                )
            )
        }
    }

    /**
     * Sets the style for the left and right labels.
     */
    fun applyTextStyles(@StyleRes textStyleRes: Int) {
        // Both labels always receive the same style; there is no per-side text style.
        leftText.applyStyle(textStyleRes)
        rightText.applyStyle(textStyleRes)
    }

    /**
     * Sets the new size for the left icon.
     */
    fun setLeftIconSize(iconSizeInPx: Int) {
        // The existing layout params are changed in place, and requestLayout is required because
        // changing their fields alone does not trigger a new measure. For example, 48 gives a
        // 48×48 px square icon.
        leftImage.layoutParams.apply {
            height = iconSizeInPx
            width = iconSizeInPx
        }
        leftImage.requestLayout()
    }

    /**
     * Sets the new size for the right icon.
     */
    fun setRightIconSize(iconSizeInPx: Int) {
        // This mirrors setLeftIconSize: the right icon becomes a square of the given pixel size,
        // followed by a layout pass.
        rightImage.layoutParams.apply {
            height = iconSizeInPx
            width = iconSizeInPx
        }
        rightImage.requestLayout()
    }
}
