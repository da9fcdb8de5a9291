/*
 * Builds a text input view by inflating a layout into itself and configuring the inner edit field,
 * two icons and an error label from XML attributes. The right icon's behaviour lives in a
 * RightIconMode object that is rebuilt whenever its type or drawable changes. The text watcher and
 * the icon click listener both reach that object through the current field value, so replacing it
 * takes effect at once. The error state is mirrored from this view onto the inner layout and
 * drives the error label. Any focus change of the inner field clears that state.
 */
package com.welriria.uicommon.mds.components

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType.TYPE_CLASS_NUMBER
import android.text.InputType.TYPE_CLASS_TEXT
import android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL
import android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE
import android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
import android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
import android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD
import android.text.TextWatcher
import android.text.method.KeyListener
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo.IME_ACTION_NONE
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.IntRange
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat
import com.welriria.core.extensions.getColorOrNull
import com.welriria.core.extensions.getDimensionPixelSizeOrNull
import com.welriria.core.extensions.getIntegerOrNull
import com.welriria.core.extensions.getStringByResourceId
import com.welriria.uicommon.R
import com.welriria.uicommon.extensions.getTypefaceOrThrow
import com.welriria.uicommon.extensions.setImageTint
import com.welriria.uicommon.extensions.setTextColor
import com.welriria.uicommon.internal.ClearTextRightIconMode
import com.welriria.uicommon.internal.ColorStateListSpecs
import com.welriria.uicommon.internal.CustomFontTextView
import com.welriria.uicommon.internal.CustomRightIconMode
import com.welriria.uicommon.internal.NoneRightIconMode
import com.welriria.uicommon.internal.PasswordToggleRightIconMode
import com.welriria.uicommon.internal.RelativeLayoutErrorState
import com.welriria.uicommon.internal.RightIconMode
import com.welriria.uicommon.internal.RightIconModeType

open class MDSEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : RelativeLayoutErrorState(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Inner container that receives the same error and enabled state as this view, so its
     * background can react to both.
     */
    private val editTextLayout: RelativeLayoutErrorState
    val editText: AppCompatEditText
    private val leftIconImage: ImageView
    private val rightIconImage: ImageView
    private val errorTextView: CustomFontTextView

    /**
     * Public read, private write; it is updated together with rightIconMode by setRightIconMode,
     * or resolved from attributes during init.
     */
    var rightIconModeType: RightIconModeType
        private set

    /**
     * Assigned in init only after the text is set and before the text watcher is registered, so no
     * callback can read it while it is still unassigned.
     */
    private var rightIconMode: RightIconMode

    var text: CharSequence?
        get() = editText.text
        set(value) = editText.setText(value)

    var errorText: CharSequence?
        get() = errorTextView.text
        set(value) = errorTextView.setText(value)

    var placeholder: CharSequence
        get() = editText.hint
        set(value) {
            editText.hint = value
        }

    /**
     * INVISIBLE and GONE both read as false.
     */
    var isLeftIconVisible: Boolean
        get() = leftIconImage.visibility == VISIBLE
        set(value) {
            leftIconImage.isVisible = value
        }

    /**
     * Assigning replaces the whole filter array, including any length filter added from
     * textMaxLength.
     */
    var textFilters: Array<InputFilter>
        get() = editText.filters
        set(value) {
            editText.filters = value
        }

    var isTextCursorVisible: Boolean
        get() = editText.isCursorVisible
        set(value) {
            editText.isCursorVisible = value
        }

    var textImeOptions: Int
        get() = editText.imeOptions
        set(value) {
            editText.imeOptions = value
        }

    var textKeyListener: KeyListener?
        get() = editText.keyListener
        set(value) {
            editText.keyListener = value
        }

    /**
     * The label shows only when the error is on and it has non-blank text, so isError = true with
     * an empty message marks only the layout.
     */
    override var isError: Boolean
        get() = super.isError
        set(value) {
            super.isError = value
            editTextLayout.isError = isError
            errorTextView.isVisible = value && !errorTextView.text.isNullOrBlank()
        }

    init {
        val view = View.inflate(context, R.layout.view_mds_edit_text, this)

        editTextLayout = view.findViewById(R.id.editTextLayout)
        editText = view.findViewById(R.id.appCompatEditText)
        leftIconImage = view.findViewById(R.id.leftIconImage)
        rightIconImage = view.findViewById(R.id.rightIconImage)
        errorTextView = view.findViewById(R.id.errorText)

        // Every attribute is read into locals before recycle, and the views are configured
        // afterwards.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MDSEditText)

        val layoutBackground = typedArray.getDrawable(R.styleable.MDSEditText_background)
        val leftIconVisible = typedArray.getBoolean(R.styleable.MDSEditText_leftIconVisible, false)
        val leftIconColor = typedArray.getColorOrNull(R.styleable.MDSEditText_leftIconColor)
        val leftIconSize = typedArray.getDimensionPixelSizeOrNull(R.styleable.MDSEditText_leftIconSize)
        val leftIconDrawable = typedArray.getDrawable(R.styleable.MDSEditText_leftIconDrawable)
        val rightIconDrawable = typedArray.getDrawable(R.styleable.MDSEditText_rightIconDrawable)
        val rightIconColor = typedArray.getColorOrNull(R.styleable.MDSEditText_rightIconColor)
        val rightIconSize = typedArray.getDimensionPixelSizeOrNull(R.styleable.MDSEditText_rightIconSize)
        val rightIconMode = typedArray.getIntegerOrNull(R.styleable.MDSEditText_rightIconMode)
        val errorText = typedArray.getStringByResourceId(context, R.styleable.MDSEditText_errorText).orEmpty()
        val errorTextStyle = typedArray.getResourceId(
            R.styleable.MDSEditText_errorTextStyle,
            R.style.AppTheme_Material_Text_Body_Tiny
        )
        val errorTextColor = typedArray.getColor(
            R.styleable.MDSEditText_errorTextColor,
            ContextCompat.getColor(context, R.color.c_color__mds_edit_text__text_error)
        )
        val placeholder = typedArray.getStringByResourceId(context, R.styleable.MDSEditText_placeholder).orEmpty()
        val placeholderColor = typedArray.getColor(
            R.styleable.MDSEditText_placeholderColor,
            ContextCompat.getColor(context, R.color.c_color__mds_edit_text__text_placeholder)
        )
        val text = typedArray.getStringByResourceId(context, R.styleable.MDSEditText_text).orEmpty()
        val textStyle = typedArray.getResourceId(
            R.styleable.MDSEditText_textStyle,
            R.style.AppTheme_Material_Text_Body_Medium
        )
        val textColor = typedArray.getColor(
            R.styleable.MDSEditText_textColor,
            ContextCompat.getColor(context, R.color.c_color__mds_edit_text__text)
        )
        val textDisabledColor = typedArray.getColor(
            R.styleable.MDSEditText_textDisabledColor,
            ContextCompat.getColor(context, R.color.c_color__mds_edit_text__text_disabled)
        )
        val textMaxLines = typedArray.getIntegerOrNull(R.styleable.MDSEditText_textMaxLines)
        val textLines = typedArray.getIntegerOrNull(R.styleable.MDSEditText_textLines)
        val textMaxLength = typedArray.getIntegerOrNull(R.styleable.MDSEditText_textMaxLength)
        val textSelectAllOnFocus = typedArray.getBoolean(R.styleable.MDSEditText_textSelectAllOnFocus, false)
        val textCursorVisible = typedArray.getBoolean(R.styleable.MDSEditText_textCursorVisible, true)
        val textGravity = typedArray.getInteger(R.styleable.MDSEditText_textGravity, Gravity.START)
        val textImeOptions = typedArray.getInteger(R.styleable.MDSEditText_textImeOptions, IME_ACTION_NONE)
        val textInputType = typedArray.getIntegerOrNull(R.styleable.MDSEditText_textInputType)

        typedArray.recycle()

        if (layoutBackground != null) {
            editTextLayout.background = layoutBackground
        }

        // A null drawable hides the icon here, but the leftIconVisible assignment below overrides
        // that, so with the default false a drawable given in XML stays hidden.
        setLeftIconImageDrawable(leftIconDrawable)
        if (leftIconSize != null) {
            setLeftIconSize(leftIconSize)
        }
        if (leftIconColor != null) {
            setLeftIconColor(leftIconColor)
        }
        this.isLeftIconVisible = leftIconVisible

        if (rightIconSize != null) {
            setRightIconSize(rightIconSize)
        }
        if (rightIconColor != null) {
            setRightIconColor(rightIconColor)
        }
        // With no explicit mode, a right drawable implies CUSTOM and its absence NONE. An explicit
        // CUSTOM without a drawable makes getRightIconMode throw during inflation.
        rightIconModeType = if (rightIconMode == null) {
            when {
                rightIconDrawable == null -> RightIconModeType.NONE
                else -> RightIconModeType.CUSTOM
            }
        } else {
            RightIconModeType.valueOfXmlAttrValue(rightIconMode)
        }

        if (textMaxLines != null) {
            editText.maxLines = textMaxLines
        }
        if (textLines != null) {
            editText.setLines(textLines)
        }
        if (textMaxLength != null) {
            // The length limit replaces the filter array instead of adding to it.
            textFilters = arrayOf(InputFilter.LengthFilter(textMaxLength))
        }

        setTextSelectAllOnFocus(textSelectAllOnFocus)

        this.isTextCursorVisible = textCursorVisible

        // Map the XML enum values of textGravity, textImeOptions and textInputType to framework constants
        when (textGravity) {
            0 -> editText.gravity = Gravity.TOP
            1 -> editText.gravity = Gravity.BOTTOM
            2 -> editText.gravity = Gravity.START
            3 -> editText.gravity = Gravity.END
            4 -> editText.gravity = Gravity.CENTER_VERTICAL
            5 -> editText.gravity = Gravity.CENTER_HORIZONTAL
        }
        // Only values 0..7 are applied. The default IME_ACTION_NONE falls inside that range, so it
        // is always written when the attribute is absent.
        when (textImeOptions) {
            in 0..7 -> editText.imeOptions = textImeOptions
        }

        // A null or unknown value leaves the input type from the inflated layout. For example, 5
        // gives a number keyboard that accepts decimals.
        when (textInputType) {
            0 -> editText.inputType = TYPE_CLASS_TEXT or TYPE_TEXT_VARIATION_PASSWORD
            1 -> editText.inputType = TYPE_CLASS_TEXT or TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            2 -> editText.inputType = TYPE_CLASS_NUMBER
            3 -> editText.inputType = TYPE_CLASS_TEXT
            4 -> editText.inputType = TYPE_CLASS_TEXT or TYPE_TEXT_FLAG_MULTI_LINE
            5 -> editText.inputType = TYPE_CLASS_NUMBER or TYPE_NUMBER_FLAG_DECIMAL
            6 -> editText.inputType = TYPE_CLASS_TEXT or TYPE_TEXT_FLAG_NO_SUGGESTIONS
        }

        // Runs before the text watcher is registered, so the initial text causes no icon-mode
        // callback.
        this.text = text
        this.errorText = errorText
        this.placeholder = placeholder

        // Styles are applied before the colours below, so colours from attributes or defaults win
        // over any colour the text appearance sets.
        applyTextStyles(textStyle, errorTextStyle)

        // Built after the text is set because the clear-text mode receives the current text when
        // it is created.
        this.rightIconMode = getRightIconMode(rightIconModeType, rightIconDrawable)

        setErrorTextColor(errorTextColor)
        setPlaceholderColor(placeholderColor)
        setTextColor(textColor, textDisabledColor)

        // Gaining or losing focus both reset the error, so an error shown while the field is
        // focused disappears on the next focus change.
        editText.setOnFocusChangeListener { _, _ -> isError = false }

        editText.addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(s: Editable?) = Unit

                override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) = Unit

                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                    // Reads the field each time, so a mode swapped in later receives the full
                    // current text rather than the changed range.
                    this@MDSEditText.rightIconMode.onTextChanged(this@MDSEditText.text)
                }
            }
        )

        rightIconImage.setOnClickListener { this@MDSEditText.rightIconMode.onIconClicked() }

        // Forwards focus given to this container to the inner field, and clears the field's focus
        // when the container loses it.
        setOnFocusChangeListener { _, hasFocus -> if (hasFocus) editText.requestFocus() else editText.clearFocus() }
    }

    /**
     * Propagates the state to the container, field and both icons, so each can draw its enabled or
     * disabled look.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        editTextLayout.isEnabled = enabled
        editText.isEnabled = enabled
        leftIconImage.isEnabled = enabled
        rightIconImage.isEnabled = enabled
    }

    /**
     * Sets the appearance and also the typeface taken from the same style resource. The error
     * label is styled separately with its own style.
     */
    fun applyTextStyles(textStyle: Int, errorTextStyle: Int) {
        TextViewCompat.setTextAppearance(editText, textStyle)
        editText.typeface = textStyle.getTypefaceOrThrow(context)
        errorTextView.applyStyle(errorTextStyle)
    }

    /**
     * A missing resource id makes getString throw.
     */
    fun setText(@StringRes textResource: Int) {
        text = context.getString(textResource)
    }

    /**
     * Both colours go into one colour state list, so the disabled colour follows setEnabled
     * without further calls.
     */
    fun setTextColor(@ColorInt textColor: Int, @ColorInt textDisabledColor: Int) {
        editText.setTextColor(ColorStateListSpecs(textColor, textDisabledColor))
    }

    fun setErrorTextColor(@ColorInt textColor: Int) {
        errorTextView.setTextColor(textColor)
    }

    fun setPlaceholderColor(@ColorInt placeholderColor: Int) {
        editText.setHintTextColor(placeholderColor)
    }

    /**
     * Unlike the drawable setter, this always shows the icon, even if isLeftIconVisible was false.
     */
    fun setLeftIconImageResource(@DrawableRes iconResource: Int) {
        leftIconImage.setImageResource(iconResource)
        leftIconImage.isVisible = true
    }

    /**
     * Visibility follows the drawable: null hides the icon and anything else shows it.
     */
    fun setLeftIconImageDrawable(drawable: Drawable?) {
        leftIconImage.setImageDrawable(drawable)
        leftIconImage.isVisible = drawable != null
    }

    fun setLeftIconColor(@ColorInt iconColor: Int) {
        leftIconImage.setImageTint(ColorStateListSpecs(iconColor))
    }

    /**
     * Writes both dimensions to make the icon square, then requests layout so the new size is
     * measured. It relies on the layout params set by the inflated layout.
     */
    fun setLeftIconSize(@IntRange(from = 0) iconSizeInPx: Int) {
        leftIconImage.layoutParams.height = iconSizeInPx
        leftIconImage.layoutParams.width = iconSizeInPx
        leftIconImage.requestLayout()
    }

    /**
     * Resolves the resource through AppCompatResources so vector drawables load, then delegates to
     * the drawable overload.
     */
    fun setRightIconMode(mode: RightIconModeType, @DrawableRes iconResource: Int) {
        setRightIconMode(mode, AppCompatResources.getDrawable(context, iconResource))
    }

    /**
     * The mode object is built before the type is stored, so if construction throws, for example
     * CUSTOM with a null drawable, both fields keep their previous values.
     */
    fun setRightIconMode(mode: RightIconModeType, iconDrawable: Drawable? = null) {
        rightIconMode = getRightIconMode(mode, iconDrawable)
        rightIconModeType = mode
    }

    fun setRightIconImageResource(@DrawableRes iconResource: Int) {
        setRightIconImageDrawable(AppCompatResources.getDrawable(context, iconResource))
    }

    /**
     * Keeps the current type and only rebuilds the mode. Under NONE the drawable is ignored, and
     * under CUSTOM a null drawable throws.
     */
    fun setRightIconImageDrawable(drawable: Drawable?) {
        rightIconMode = getRightIconMode(rightIconModeType, drawable)
    }

    fun setRightIconColor(@ColorInt iconColor: Int) {
        rightIconImage.setImageTint(ColorStateListSpecs(iconColor))
    }

    fun setRightIconSize(@IntRange(from = 0) iconSizeInPx: Int) {
        rightIconImage.layoutParams.height = iconSizeInPx
        rightIconImage.layoutParams.width = iconSizeInPx
        rightIconImage.requestLayout()
    }

    /**
     * The text is set before the flag because the isError setter checks the label text to decide
     * visibility. In the other order the label would stay hidden.
     */
    fun showError(message: CharSequence) {
        errorTextView.text = message
        isError = true
    }

    /**
     * Empties the label before clearing the flag, so a later isError = true without a new message
     * keeps the label hidden.
     */
    fun clearError() {
        errorTextView.text = ""
        isError = false
    }

    fun setTextSelectAllOnFocus(textSelectAllOnFocus: Boolean) {
        editText.setSelectAllOnFocus(textSelectAllOnFocus)
    }

    /**
     * Adds the watcher alongside the internal one that feeds the right icon mode rather than
     * replacing it.
     */
    fun addTextChangedListener(textWatcher: TextWatcher) {
        editText.addTextChangedListener(textWatcher)
    }

    /**
     * Adapts the Kotlin function to the framework listener and replaces any editor action listener
     * already set on the field.
     */
    fun setOnEditorActionListener(listener: (TextView, Int, KeyEvent?) -> Boolean): Unit =
        editText.setOnEditorActionListener { view, actionId, event -> listener(view, actionId, event) }

    /**
     * Positions the cursor in the inner field. The framework throws if the index is outside the
     * current text.
     */
    fun setTextSelection(textSelection: Int) {
        editText.setSelection(textSelection)
    }

    /**
     * Registered on both this view and the inner field, so taps that land on the field reach the
     * same listener.
     */
    override fun setOnClickListener(onClickListener: OnClickListener?) {
        super.setOnClickListener(onClickListener)
        editText.setOnClickListener(onClickListener)
    }

    /**
     * Mirrors the click handling so long presses on the field reach the listener as well.
     */
    override fun setOnLongClickListener(onLongClickListener: OnLongClickListener?) {
        super.setOnLongClickListener(onLongClickListener)
        editText.setOnLongClickListener(onLongClickListener)
    }

    /**
     * Maps a type to its mode object, falling back to bundled drawables only for the clear-text
     * and password-toggle types.
     */
    private fun getRightIconMode(rightIconModeType: RightIconModeType, drawable: Drawable? = null): RightIconMode {
        return when (rightIconModeType) {
            RightIconModeType.NONE -> NoneRightIconMode(rightIconImage)
            RightIconModeType.CUSTOM -> {
                requireNotNull(drawable) { "The custom icon drawable can't be null" }
                CustomRightIconMode(rightIconImage, drawable)
            }
            RightIconModeType.CLEAR_TEXT -> {
                // A caller's drawable replaces the bundled clear icon. The check below fails only
                // if neither is available.
                val clearIconDrawable =
                    drawable ?: AppCompatResources.getDrawable(context, R.drawable.c_drawable__mds_edit_text__clear_text_icon)
                requireNotNull(clearIconDrawable) { "The clear icon drawable can't be null" }

                ClearTextRightIconMode(text, rightIconImage, editText, clearIconDrawable)
            }
            RightIconModeType.PASSWORD_TOGGLE -> {
                // A single non-null drawable serves as both the show and the hide icon. The two
                // bundled icons are loaded only when none is given.
                val showPasswordIconDrawable =
                    drawable ?: AppCompatResources.getDrawable(context, R.drawable.c_drawable__mds_edit_text__show_password_icon)
                val hidePasswordIconDrawable =
                    drawable ?: AppCompatResources.getDrawable(context, R.drawable.c_drawable__mds_edit_text__hide_password_icon)

                requireNotNull(showPasswordIconDrawable) { "The show password icon drawable can't be null" }
                requireNotNull(hidePasswordIconDrawable) { "The hide password icon drawable can't be null" }

                PasswordToggleRightIconMode(
                    rightIconImage,
                    editText,
                    showPasswordIconDrawable,
                    hidePasswordIconDrawable
                )
            }
        }
    }
}
