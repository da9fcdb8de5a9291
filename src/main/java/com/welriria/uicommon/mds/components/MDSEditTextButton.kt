/*
 * Shows a tappable field styled like a text input: one text line that is replaced by a placeholder
 * when it is blank, plus optional left, right and clear icons. The layout is inflated in init,
 * which then reads the XML attributes and passes them through the same public setters that callers
 * use. Which of the two texts is visible depends only on the text setter. The clear icon appears
 * only when the isClearIconVisible flag is true and the text is non-empty. Tapping it clears the
 * text and then calls the listener set by setOnTextClearedListener.
 */
package com.welriria.uicommon.mds.components

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.annotation.ColorInt
import androidx.annotation.Dimension
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat
import com.welriria.core.extensions.getColorOrNull
import com.welriria.core.extensions.getDimensionPixelSizeOrNull
import com.welriria.core.extensions.getStringByResourceId
import com.welriria.uicommon.R
import com.welriria.uicommon.extensions.setImageTint
import com.welriria.uicommon.extensions.setTextColor
import com.welriria.uicommon.internal.ColorStateListSpecs
import com.welriria.uicommon.internal.CustomFontTextView
import kotlin.properties.Delegates

/**
 * A custom view button used as edit text.
 */
class MDSEditTextButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val editTextButtonLayout: RelativeLayout

    /**
     * The text setter keeps exactly one of these two shown: titleText for non-blank text and
     * placeholderText otherwise.
     */
    private val titleText: CustomFontTextView
    private val placeholderText: CustomFontTextView

    private val leftIconImage: ImageView
    private val rightIconImage: ImageView
    /**
     * Its visibility is decided only by updateClearIconVisibility, so setting its drawable or
     * resource never shows it.
     */
    private val clearIconImage: ImageView

    /**
     * Delegates.observable runs the callback after every assignment, even when the value is
     * unchanged, but not for the initial false. The flag only allows the icon; the text must also
     * be non-empty.
     */
    var isClearIconVisible by Delegates.observable(false) { _, _, _ -> updateClearIconVisibility() }

    var text: CharSequence?
        get() = titleText.text
        set(value) {
            // A null value becomes "", so after any set the getter returns an empty text rather
            // than null.
            titleText.text = value?.toString().orEmpty()

            // For example, "Hello" shows the title and hides the placeholder, while null, "" or "
            // " shows the placeholder instead.
            if (value.isNullOrBlank()) {
                titleText.visibility = View.GONE
                placeholderText.visibility = View.VISIBLE
            } else {
                titleText.visibility = View.VISIBLE
                placeholderText.visibility = View.GONE
            }

            // The clear icon depends on the text, so it is re-checked on every change; clearing
            // the text hides it.
            updateClearIconVisibility()
        }

    var placeholder: CharSequence?
        get() = placeholderText.text
        set(value) {
            placeholderText.text = value?.toString().orEmpty()
        }

    var isLeftIconVisible: Boolean
        get() = leftIconImage.visibility == View.VISIBLE
        set(value) {
            leftIconImage.visibility = if (value) View.VISIBLE else View.GONE
        }

    var isRightIconVisible: Boolean
        get() = rightIconImage.visibility == View.VISIBLE
        set(value) {
            rightIconImage.visibility = if (value) View.VISIBLE else View.GONE
        }

    /**
     * It receives the whole button (see the clear icon click handler), not the clear icon view.
     */
    private var onTextClearedListener: ((View) -> (Unit))? = null

    init {
        val view = View.inflate(context, R.layout.view_mds_edit_text_button, this)
        editTextButtonLayout = view.findViewById(R.id.editTextButtonLayout)
        titleText = view.findViewById(R.id.titleText)
        placeholderText = view.findViewById(R.id.placeholderText)
        leftIconImage = view.findViewById(R.id.leftIconImage)
        rightIconImage = view.findViewById(R.id.rightIconImage)
        clearIconImage = view.findViewById(R.id.clearIconImage)

        // A view created in code has no attrs, so none of this styling runs and the children keep
        // the inflated layout's defaults.
        attrs?.let {
            context.obtainStyledAttributes(attrs, R.styleable.MDSEditTextButton).apply {
                val text = getStringByResourceId(context, R.styleable.MDSEditTextButton_text).orEmpty()
                val placeholder = getStringByResourceId(context, R.styleable.MDSEditTextButton_placeholder).orEmpty()
                val textStyle = getResourceId(
                    R.styleable.MDSEditTextButton_textStyle,
                    R.style.AppTheme_Material_Text_Body_Medium
                )
                val textColor = getColor(
                    R.styleable.MDSEditTextButton_textColor,
                    ContextCompat.getColor(context, R.color.c_color__mds_edit_text_button__text)
                )
                val textDisabledColor = getColor(
                    R.styleable.MDSEditTextButton_textDisabledColor,
                    ContextCompat.getColor(context, R.color.c_color__mds_edit_text_button__text_disabled)
                )

                val placeholderColor = getColor(
                    R.styleable.MDSEditTextButton_placeholderColor,
                    ContextCompat.getColor(context, R.color.c_color__mds_edit_text_button__placeholder_text)
                )

                val backgroundDrawable = getDrawable(R.styleable.MDSEditTextButton_background)
                val leftIconColor = getColorOrNull(R.styleable.MDSEditTextButton_leftIconColor)
                val rightIconColor = getColorOrNull(R.styleable.MDSEditTextButton_rightIconColor)
                val clearIconColor = getColorOrNull(R.styleable.MDSEditTextButton_clearIconColor)
                val leftIconSize = getDimensionPixelSizeOrNull(R.styleable.MDSEditTextButton_leftIconSize)
                val rightIconSize = getDimensionPixelSizeOrNull(R.styleable.MDSEditTextButton_rightIconSize)
                val clearIconSize = getDimensionPixelSizeOrNull(R.styleable.MDSEditTextButton_clearIconSize)
                val leftIconVisible = getBoolean(R.styleable.MDSEditTextButton_leftIconVisible, false)
                val rightIconVisible = getBoolean(R.styleable.MDSEditTextButton_rightIconVisible, false)
                val clearIconVisible = getBoolean(R.styleable.MDSEditTextButton_clearIconVisible, false)
                val leftIconDrawable = getDrawable(R.styleable.MDSEditTextButton_leftIconDrawable)
                val rightIconDrawable = getDrawable(R.styleable.MDSEditTextButton_rightIconDrawable)
                val clearIconDrawable = getDrawable(R.styleable.MDSEditTextButton_clearIconDrawable)

                // At this point isClearIconVisible is still false, so the clear icon stays hidden
                // until the flag is assigned further down and the visibility is checked again.
                this@MDSEditTextButton.text = text
                this@MDSEditTextButton.placeholder = placeholder
                applyTextStyles(textStyle)
                // These colors are applied after the text style, so they replace any color that
                // style may set.
                setPlaceholderColor(placeholderColor)
                setTextColor(textColor, textDisabledColor)

                // The drawable goes on the inner layout; if the attribute is absent, that layout
                // keeps its own background.
                if (backgroundDrawable != null)
                    editTextButtonLayout.background = backgroundDrawable

                // The drawable setter shows the icon when the drawable is non-null, but
                // isLeftIconVisible is assigned right after and wins. Because leftIconVisible
                // defaults to false, an icon set in XML shows only when both attributes are given.
                setLeftIconImageDrawable(leftIconDrawable)
                if (leftIconSize != null) setLeftIconSize(leftIconSize)
                if (leftIconColor != null) setLeftIconColor(leftIconColor)
                isLeftIconVisible = leftIconVisible

                setRightIconImageDrawable(rightIconDrawable)
                if (rightIconSize != null) setRightIconSize(rightIconSize)
                if (rightIconColor != null) setRightIconColor(rightIconColor)
                isRightIconVisible = rightIconVisible

                // This assignment fires the observer, so the icon appears only if this flag is
                // true and the text assigned above is non-empty.
                isClearIconVisible = clearIconVisible
                setClearIconImageDrawable(clearIconDrawable)
                if (clearIconSize != null) setClearIconSize(clearIconSize)
                if (clearIconColor != null) setClearIconColor(clearIconColor)

                // This returns the TypedArray to the system; all values were copied into locals
                // above, so nothing reads it afterwards.
                recycle()
            }
        }

        // Clearing goes through the text setter, so the placeholder is shown and the clear icon
        // hidden before the listener runs. In this lambda `this` is the button.
        clearIconImage.setOnClickListener {
            text = ""
            onTextClearedListener?.invoke(this)
        }
    }

    fun setOnTextClearedListener(listener: ((View) -> (Unit))?) {
        onTextClearedListener = listener
    }

    /**
     * Both texts get the same style, so switching between text and placeholder keeps the same
     * typography.
     */
    fun applyTextStyles(@StyleRes textStyleRes: Int) {
        titleText.applyStyle(textStyleRes)
        placeholderText.applyStyle(textStyleRes)
    }

    /**
     * The title gets a state-dependent color that uses textDisabledColor while disabled. The
     * placeholder gets a single color in setPlaceholderColor, which has no disabled variant.
     */
    fun setTextColor(@ColorInt textColor: Int, @ColorInt textDisabledColor: Int) {
        titleText.setTextColor(
            ColorStateListSpecs(
                default = textColor,
                disabled = textDisabledColor
            )
        )
    }

    fun setPlaceholderColor(@ColorInt placeholderColor: Int) {
        placeholderText.setTextColor(placeholderColor)
    }

    /**
     * The existing layoutParams are changed in place, and that alone does not trigger a new
     * layout, so requestLayout is needed for the new size to be measured. The right and clear icon
     * setters below work the same way.
     */
    fun setLeftIconSize(@Dimension iconSizeInPx: Int) {
        leftIconImage.layoutParams.height = iconSizeInPx
        leftIconImage.layoutParams.width = iconSizeInPx
        leftIconImage.requestLayout()
    }

    fun setRightIconSize(@Dimension iconSizeInPx: Int) {
        rightIconImage.layoutParams.height = iconSizeInPx
        rightIconImage.layoutParams.width = iconSizeInPx
        rightIconImage.requestLayout()
    }

    fun setClearIconSize(@Dimension iconSizeInPx: Int) {
        clearIconImage.layoutParams.height = iconSizeInPx
        clearIconImage.layoutParams.width = iconSizeInPx
        clearIconImage.requestLayout()
    }

    fun setLeftIconColor(@ColorInt iconColor: Int) {
        leftIconImage.setImageTint(
            ColorStateListSpecs(default = iconColor)
        )
    }

    fun setRightIconColor(@ColorInt iconColor: Int) {
        rightIconImage.setImageTint(
            ColorStateListSpecs(default = iconColor)
        )
    }

    fun setClearIconColor(@ColorInt iconColor: Int) {
        clearIconImage.setImageTint(
            ColorStateListSpecs(default = iconColor)
        )
    }

    /**
     * super.setEnabled does not change the children's enabled state. Setting it on each child lets
     * their state-based colors and tints, such as the disabled text color, follow this view.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        editTextButtonLayout.isEnabled = enabled
        titleText.isEnabled = enabled
        placeholderText.isEnabled = enabled
        leftIconImage.isEnabled = enabled
        rightIconImage.isEnabled = enabled
        clearIconImage.isEnabled = enabled
    }

    /**
     * Unlike the drawable variant, this always shows the icon, overriding an earlier
     * isLeftIconVisible = false.
     */
    fun setLeftIconImageResource(@DrawableRes resId: Int) {
        leftIconImage.setImageResource(resId)
        leftIconImage.visibility = View.VISIBLE
    }

    /**
     * A null drawable hides the icon and a non-null one shows it, replacing any earlier visibility
     * choice.
     */
    fun setLeftIconImageDrawable(drawable: Drawable?) {
        leftIconImage.setImageDrawable(drawable)
        leftIconImage.visibility = if (drawable != null) View.VISIBLE else View.GONE
    }

    fun setRightIconImageResource(@DrawableRes resId: Int) {
        rightIconImage.setImageResource(resId)
        rightIconImage.visibility = View.VISIBLE
    }

    fun setRightIconImageDrawable(drawable: Drawable?) {
        rightIconImage.setImageDrawable(drawable)
        rightIconImage.visibility = if (drawable != null) View.VISIBLE else View.GONE
    }

    /**
     * The visibility is left alone on purpose; it stays governed by updateClearIconVisibility.
     */
    fun setClearIconImageResource(@DrawableRes resId: Int) {
        clearIconImage.setImageResource(resId)
    }

    fun setClearIconImageDrawable(drawable: Drawable?) {
        clearIconImage.setImageDrawable(drawable)
    }

    /**
     * For example, flag true with text "abc" gives VISIBLE; flag true with "" gives GONE; flag
     * false gives GONE whatever the text.
     */
    private fun updateClearIconVisibility() {
        val shouldShowIcon = isClearIconVisible && !text.isNullOrEmpty()
        clearIconImage.visibility = if (shouldShowIcon) View.VISIBLE else View.GONE
    }
}
