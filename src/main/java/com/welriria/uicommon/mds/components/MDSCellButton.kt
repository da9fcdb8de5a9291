/*
 * A list-cell view that inflates its own layout into itself and keeps references to a title, a
 * subtitle, two dividers, left and right icons and two custom-view containers. XML attributes are
 * read once in init and pushed through the same public setters that callers use later. The left
 * slot is governed by leftItemType, which shows at most one of the left icon and the left
 * container once it has been assigned. The right icon and right container are shown or hidden
 * independently of each other. The pressed-state background goes on the inner cellButtonLayout,
 * not on this LinearLayout.
 */
package com.welriria.uicommon.mds.components

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.getColorOrThrow
import com.welriria.core.extensions.exhaustive
import com.welriria.core.extensions.getColorOrNull
import com.welriria.core.extensions.getDimensionPixelSizeOrNull
import com.welriria.core.extensions.getStringByResourceId
import com.welriria.uicommon.R
import com.welriria.uicommon.extensions.setBackgroundColor
import com.welriria.uicommon.extensions.setImageTint
import com.welriria.uicommon.internal.ColorStateListSpecs
import com.welriria.uicommon.internal.CustomFontTextView

/**
 * JvmOverloads generates the two-argument constructor that XML inflation calls; the four-argument
 * LinearLayout super constructor needs API 21 or later.
 */
class MDSCellButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    //region Views
    private val titleText: CustomFontTextView
    private val subtitleText: CustomFontTextView
    private val topDivider: MDSDivider
    private val bottomDivider: MDSDivider
    private val leftIconImage: ImageView
    private val rightIconImage: ImageView

    private val cellButtonLayout: RelativeLayout
    /**
     * Public so callers can reach the container, but addRightCustomView clears it first, so it
     * holds at most the last view added through that method.
     */
    val rightViewLayout: FrameLayout
    val leftViewLayout: FrameLayout
    //endregion

    //region Properties
    var title: CharSequence
        get() = titleText.text
        set(title) {
            titleText.text = title
        }

    var subtitle: CharSequence
        get() = subtitleText.text
        set(subtitle) {
            subtitleText.text = subtitle
            // A blank subtitle such as "  " becomes GONE and takes no space; the getter still
            // returns that text.
            subtitleText.visibility = if (subtitle.isEmpty() || subtitle.isBlank()) View.GONE else View.VISIBLE
        }

    /**
     * Reads true only for VISIBLE, so an INVISIBLE divider set elsewhere reads as false.
     */
    var isTopDividerVisible: Boolean
        get() = topDivider.visibility == View.VISIBLE
        set(visible) {
            topDivider.visibility = if (visible) View.VISIBLE else View.GONE
        }

    var isBottomDividerVisible: Boolean
        get() = bottomDivider.visibility == View.VISIBLE
        set(visible) {
            bottomDivider.visibility = if (visible) View.VISIBLE else View.GONE
        }

    var isRightIconVisible: Boolean
        get() = rightIconImage.visibility == View.VISIBLE
        set(visible) {
            rightIconImage.visibility = if (visible) View.VISIBLE else View.GONE
        }

    /**
     * The initializer assigns the field without running the setter, so child visibilities come
     * from the inflated layout until the first assignment.
     */
    var leftItemType: LeftItemType = LeftItemType.NONE
        get() = field
        set(value) {
            field = value

            // Because the when is the receiver of a property access, it is an expression, so
            // Kotlin requires a branch for every LeftItemType constant.
            when (field) {
                LeftItemType.ICON -> {
                    leftIconImage.visibility = View.VISIBLE
                    leftViewLayout.visibility = View.GONE
                }
                LeftItemType.CUSTOM_VIEW -> {
                    leftIconImage.visibility = View.GONE
                    leftViewLayout.visibility = View.VISIBLE
                }
                LeftItemType.NONE -> {
                    leftIconImage.visibility = View.GONE
                    leftViewLayout.visibility = View.GONE
                }
            }.exhaustive
        }
    //endregion

    //region Init
    init {
        // Passing this as root attaches the inflated children to this view, and the lookups below
        // search those children.
        val view = View.inflate(context, R.layout.view_mds_cell_button, this)

        titleText = view.findViewById(R.id.titleText)
        subtitleText = view.findViewById(R.id.subtitleText)
        topDivider = view.findViewById(R.id.topDivider)
        bottomDivider = view.findViewById(R.id.bottomDivider)
        leftIconImage = view.findViewById(R.id.leftIconImage)
        rightIconImage = view.findViewById(R.id.rightIconImage)
        cellButtonLayout = view.findViewById(R.id.cellButtonLayout)
        rightViewLayout = view.findViewById(R.id.rightViewLayout)
        leftViewLayout = view.findViewById(R.id.leftViewLayout)

        // A view built in code without attrs skips all of this and keeps the layout's own text,
        // colors, visibilities and background.
        if (attrs != null) {

            // No defStyleAttr or defStyleRes is passed here, so values come from the tag itself
            // and the theme only.
            val ta = context.obtainStyledAttributes(attrs, R.styleable.MDSCellButton)

            // A missing string becomes "", which makes the subtitle setter hide the subtitle row.
            val title = ta.getStringByResourceId(context, R.styleable.MDSCellButton_title).orEmpty()
            val subtitle = ta.getStringByResourceId(context, R.styleable.MDSCellButton_subtitle).orEmpty()

            val titleStyle = ta.getResourceId(R.styleable.MDSCellButton_titleStyle, R.style.AppTheme_Material_Text_Heading_Medium)
            val subtitleStyle = ta.getResourceId(R.styleable.MDSCellButton_subtitleStyle, R.style.AppTheme_Material_Text_Body_Small)

            val titleColor = ta.getColor(R.styleable.MDSCellButton_titleColor, ContextCompat.getColor(context, R.color.m_color__text))
            val subtitleColor = ta.getColor(R.styleable.MDSCellButton_subtitleColor, ContextCompat.getColor(context, R.color.m_color__text))

            // Dividers are shown unless turned off, while the right icon below starts hidden
            // unless turned on.
            val topDividerVisible = ta.getBoolean(R.styleable.MDSCellButton_topDividerVisible, true)
            val bottomDividerVisible = ta.getBoolean(R.styleable.MDSCellButton_bottomDividerVisible, true)

            val leftIconDrawable = ta.getDrawable(R.styleable.MDSCellButton_leftIconDrawable)
            val leftIconSize = ta.getDimensionPixelSizeOrNull(R.styleable.MDSCellButton_leftIconSize)
            val leftIconColor = ta.getColorOrNull(R.styleable.MDSCellButton_leftIconColor)

            val rightIconDrawable = ta.getDrawable(R.styleable.MDSCellButton_rightIconDrawable)
            val rightIconVisible = ta.getBoolean(R.styleable.MDSCellButton_rightIconVisible, false)
            val rightIconSize = ta.getDimensionPixelSizeOrNull(R.styleable.MDSCellButton_rightIconSize)
            val rightIconColor = ta.getColorOrNull(R.styleable.MDSCellButton_rightIconColor)

            // getColorOrThrow throws if the attribute is absent, so every XML usage with
            // attributes must set both background colors.
            val backgroundColor = ta.getColorOrThrow(R.styleable.MDSCellButton_backgroundColor)
            val backgroundHighlightedColor = ta.getColorOrThrow(R.styleable.MDSCellButton_backgroundHighlightedColor)

            // All reads happen before recycle, because the array must not be used after it.
            ta.recycle()

            this.title = title
            this.applyTitleStyles(titleStyle)

            this.setTitleColor(titleColor)

            this.subtitle = subtitle
            this.applySubtitleStyles(subtitleStyle)

            this.setSubtitleColor(subtitleColor)

            this.isTopDividerVisible = topDividerVisible
            this.isBottomDividerVisible = bottomDividerVisible

            // setLeftIconImageDrawable assigns the same type again from the same drawable, so this
            // line and the next always agree.
            this.leftItemType = if (leftIconDrawable == null) LeftItemType.NONE else LeftItemType.ICON
            this.setLeftIconImageDrawable(leftIconDrawable)
            // Size and tint only override the layout when the attribute is present.
            if (leftIconSize != null) this.setLeftIconSize(leftIconSize)
            if (leftIconColor != null) this.setLeftIconColor(leftIconColor)

            // Visibility does not depend on the drawable, so true with no drawable shows an empty
            // ImageView.
            this.isRightIconVisible = rightIconVisible
            this.setRightIconImageDrawable(rightIconDrawable)
            if (rightIconSize != null) this.setRightIconSize(rightIconSize)
            if (rightIconColor != null) this.setRightIconColor(rightIconColor)

            this.setBackgroundColor(backgroundColor, backgroundHighlightedColor)
        }
    }
    //endregion

    //region Publics
    fun applyTitleStyles(@StyleRes titleStyleRes: Int) {
        titleText.applyStyle(titleStyleRes)
    }

    fun applySubtitleStyles(@StyleRes subtitleStyleRes: Int) {
        subtitleText.applyStyle(subtitleStyleRes)
    }

    /**
     * Switches to ICON, which hides the left container without removing its children.
     */
    fun setLeftIconImageBitmap(bitmap: Bitmap) {
        leftIconImage.setImageBitmap(bitmap)
        leftItemType = LeftItemType.ICON
    }

    fun setLeftIconImageDrawable(drawable: Drawable?) {
        leftIconImage.setImageDrawable(drawable)
        // A null drawable clears the image and hides the whole left slot.
        leftItemType = if (drawable == null) LeftItemType.NONE else LeftItemType.ICON
    }

    fun setLeftIconImageResource(@DrawableRes resId: Int) {
        leftIconImage.setImageResource(resId)
        leftItemType = LeftItemType.ICON
    }

    /**
     * The right-icon setters leave visibility alone, so callers must also set isRightIconVisible.
     */
    fun setRightIconImageBitmap(bitmap: Bitmap) {
        rightIconImage.setImageBitmap(bitmap)
    }

    fun setRightIconImageDrawable(drawable: Drawable?) {
        rightIconImage.setImageDrawable(drawable)
    }

    fun setRightIconImageResource(@DrawableRes resId: Int) {
        rightIconImage.setImageResource(resId)
    }

    /**
     * Changes the existing layout params in place, which does not remeasure by itself, hence
     * requestLayout; for example, 48 makes the icon 48 by 48 pixels.
     */
    fun setLeftIconSize(iconSizeInPx: Int) {
        leftIconImage.layoutParams.height = iconSizeInPx
        leftIconImage.layoutParams.width = iconSizeInPx
        leftIconImage.requestLayout()
    }

    fun setRightIconSize(iconSizeInPx: Int) {
        rightIconImage.layoutParams.height = iconSizeInPx
        rightIconImage.layoutParams.width = iconSizeInPx
        rightIconImage.requestLayout()
    }

    /**
     * This overload sets the tint list directly, while the Int overloads wrap one color in
     * ColorStateListSpecs; only the left icon takes a ColorStateList.
     */
    fun setLeftIconColor(color: ColorStateList) {
        leftIconImage.imageTintList = color
    }

    fun setLeftIconColor(@ColorInt color: Int) {
        leftIconImage.setImageTint(ColorStateListSpecs(color))
    }

    fun setRightIconColor(@ColorInt color: Int) {
        rightIconImage.setImageTint(ColorStateListSpecs(color))
    }

    fun setTitleColor(@ColorInt color: Int) {
        titleText.setTextColor(color)
    }

    fun setSubtitleColor(@ColorInt color: Int) {
        subtitleText.setTextColor(color)
    }

    fun setBackgroundColor(@ColorInt color: Int, @ColorInt highlighted: Int) {
        // A fresh GradientDrawable replaces any earlier background before the state colors are
        // applied, with highlighted passed as the pressed color.
        cellButtonLayout.background = GradientDrawable()
        cellButtonLayout.setBackgroundColor(ColorStateListSpecs(color, pressed = highlighted))
    }

    fun addRightCustomView(view: View) {
        // Clearing first keeps one custom view at a time; addView throws if the view already has a
        // parent.
        rightViewLayout.removeAllViews()

        rightViewLayout.addView(view)
        rightViewLayout.visibility = View.VISIBLE
    }

    fun removeRightCustomViews() {
        rightViewLayout.removeAllViews()
        rightViewLayout.visibility = View.GONE
    }

    fun addLeftCustomView(view: View) {
        // Setting CUSTOM_VIEW also hides the left icon, although its image stays set.
        leftViewLayout.removeAllViews()

        leftViewLayout.addView(view)
        leftItemType = LeftItemType.CUSTOM_VIEW
    }

    /**
     * Setting NONE hides the left icon as well, so a previously set icon does not reappear until
     * an image setter or leftItemType brings it back.
     */
    fun removeLeftCustomViews() {
        leftViewLayout.removeAllViews()
        leftItemType = LeftItemType.NONE
    }
    //endregion

    //region Enums
    enum class LeftItemType {
        /**
         * NONE hides both left items, ICON shows only the image, and CUSTOM_VIEW shows only the
         * left container.
         */
        NONE, ICON, CUSTOM_VIEW
    }
    //endregion
}
