/*
 * A card that acts as a checkable option, with a title, a subtitle and a compound button inside an
 * inflated layout; a click anywhere on the inner layout toggles the compound button. Setting
 * cornerRadius, strokeWidth or colorScheme reruns updateBackground with the other two current
 * values, which recolors the texts and the button tint and rebuilds the background and pressed
 * foreground. XML attributes are read once in init and applied through the same public setters.
 * Check changes reach at most one listener.
 */
package com.welriria.uicommon.mds.components

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.annotation.ColorInt
import androidx.annotation.StyleRes
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.getResourceIdOrThrow
import androidx.core.graphics.ColorUtils
import com.welriria.core.extensions.getDimensionPixelSizeOrNull
import com.welriria.core.extensions.getIntegerOrNull
import com.welriria.core.extensions.getResourceIdOrNull
import com.welriria.core.extensions.getStringByResourceId
import com.welriria.core.extensions.inflate
import com.welriria.uicommon.R
import com.welriria.uicommon.extensions.setForegroundColor
import com.welriria.uicommon.internal.ColorScheme
import com.welriria.uicommon.internal.ColorStateListSpecs
import com.welriria.uicommon.internal.CustomCompoundButton
import com.welriria.uicommon.internal.CustomFontTextView
import kotlin.properties.Delegates

class MDSSelectableCardButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    //region Companion
    companion object {
        /**
         * Applied only to the inner layout's alpha in setEnabled, not to the card itself.
         */
        private const val ENABLED_ALPHA = 1f
        private const val DISABLED_ALPHA = 0.5f
        /**
         * These defaults seed the observable properties and also stand in for missing XML
         * attributes.
         */
        private val DEFAULT_CORNER_RADIUS = R.dimen.f_radius__none
        private val DEFAULT_STROKE_WIDTH = R.dimen.f_border__none
        private val DEFAULT_COLOR_SCHEME = R.style.AppTheme_ColorScheme_States_Info_White
    }
    //endregion

    //region Inner Types
    fun interface OnCheckedChangeListener {
        /**
         * Receives the card itself, not the inner compound button.
         */
        fun onCheckedChanged(view: MDSSelectableCardButton, isChecked: Boolean)
    }
    //endregion

    //region Dynamic Properties
    var cornerRadius: Float by Delegates.observable(
        context.resources.getDimensionPixelSize(DEFAULT_CORNER_RADIUS).toFloat()
    ) { _, _, newValue ->
        super.setRadius(newValue)
        // Keeps CardView's own corner radius in step with the drawable's radius.
        updateBackground(colorScheme, newValue, strokeWidth)
    }

    /**
     * Delegates.observable runs its callback on every assignment, even an equal value, but not for
     * the initial value. Without attrs, updateBackground never runs.
     */
    var strokeWidth: Int by Delegates.observable(
        context.resources.getDimensionPixelSize(DEFAULT_STROKE_WIDTH)
    ) { _, _, newValue ->
        updateBackground(colorScheme, cornerRadius, newValue)
    }

    var colorScheme: ColorScheme by Delegates.observable(
        ColorScheme.createColorScheme(context, DEFAULT_COLOR_SCHEME)
    ) { _, _, newValue ->
        updateBackground(newValue, cornerRadius, strokeWidth)
    }
    //endregion

    //region Private attributes
    private val selectableCardButtonLayout: RelativeLayout
    /**
     * Assigned in init after inflation. The observable callbacks read these, so the callbacks only
     * work once init has set them.
     */
    private val contentLayout: ConstraintLayout
    private val customFontTextViewTitle: CustomFontTextView
    private val customFontTextViewSubtitle: CustomFontTextView
    private val customCompoundButton: CustomCompoundButton

    /**
     * Holds a single listener. A new call replaces it, and null removes it.
     */
    private var onCheckedChangeListener: OnCheckedChangeListener? = null
    //endregion

    //region Properties
    var title: CharSequence
        get() = customFontTextViewTitle.text
        set(value) {
            customFontTextViewTitle.apply {
                text = value
                // A blank value such as "  " hides the view with GONE, so it takes no space in the
                // layout.
                visibility = if (value.isBlank()) View.GONE else View.VISIBLE
            }
        }

    /**
     * Only overwritten from XML when the attribute is present; otherwise the layout's value stays.
     */
    var titleMaxLines: Int
        get() = customFontTextViewTitle.maxLines
        set(value) {
            customFontTextViewTitle.maxLines = value
        }

    var subtitle: CharSequence
        get() = customFontTextViewSubtitle.text
        set(value) {
            customFontTextViewSubtitle.apply {
                text = value
                visibility = if (value.isBlank()) View.GONE else View.VISIBLE
            }
        }

    var subtitleMaxLines: Int
        get() = customFontTextViewSubtitle.maxLines
        set(value) {
            customFontTextViewSubtitle.maxLines = value
        }

    var isChecked: Boolean
        get() = customCompoundButton.isChecked
        set(value) {
            customCompoundButton.isChecked = value
        }
    //endregion

    //region Lifecycle
    init {
        // Merges children's states, such as pressed, into the card's drawable state, so the card's
        // pressed foreground reacts to touches on the inner layout.
        setAddStatesFromChildren(true)
        val rootView = inflate(R.layout.view_mds_selectable_card_button, true)
        selectableCardButtonLayout = rootView.findViewById(R.id.selectableCardButtonLayout)
        contentLayout = rootView.findViewById(R.id.contentLayout)
        customFontTextViewTitle = rootView.findViewById(R.id.titleText)
        customFontTextViewSubtitle = rootView.findViewById(R.id.subtitleText)
        customCompoundButton = rootView.findViewById(R.id.compoundButton)

        // When the view is built in code with no attrs, nothing below runs, including the
        // background setup.
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.MDSSelectableCardButton)

            // Null here falls back to DEFAULT_COLOR_SCHEME when the scheme is assigned further
            // down.
            val colorSchemeStyleRes = typedArray.getResourceIdOrNull(R.styleable.MDSSelectableCardButton_mdsColorScheme)
            val cornerRadiusDimen = typedArray.getDimensionPixelSizeOrNull(R.styleable.MDSSelectableCardButton_cornerRadius)
                ?: context.resources.getDimensionPixelSize(DEFAULT_CORNER_RADIUS)
            val strokeWidthDimen = typedArray.getDimensionPixelSizeOrNull(R.styleable.MDSSelectableCardButton_strokeWidth)
                ?: context.resources.getDimensionPixelSize(DEFAULT_STROKE_WIDTH)
            // A missing title becomes "", which the title setter then hides.
            val title = typedArray.getStringByResourceId(context, R.styleable.MDSSelectableCardButton_title) ?: ""
            val subtitle = typedArray.getStringByResourceId(context, R.styleable.MDSSelectableCardButton_subtitle) ?: ""
            val titleStyle = typedArray.getResourceId(
                R.styleable.MDSSelectableCardButton_titleStyle,
                R.style.AppTheme_Material_Text_Heading_Small
            )
            val subtitleStyle = typedArray.getResourceId(
                R.styleable.MDSSelectableCardButton_subtitleStyle,
                R.style.AppTheme_Material_Text_Body_Small
            )
            val titleColor = typedArray.getColor(
                R.styleable.MDSSelectableCardButton_titleColor,
                ContextCompat.getColor(context, R.color.m_color__text)
            )
            val subtitleColor = typedArray.getColor(
                R.styleable.MDSSelectableCardButton_subtitleColor,
                ContextCompat.getColor(context, R.color.f_color__neutral__semi_dark)
            )
            val titleMaxLines = typedArray.getIntegerOrNull(R.styleable.MDSSelectableCardButton_titleMaxLines)
            val subtitleMaxLines = typedArray.getIntegerOrNull(R.styleable.MDSSelectableCardButton_subtitleMaxLines)
            // Both flags are read here but applied after the texts, through the overridden
            // setEnabled and the isChecked property.
            val enabled = typedArray.getBoolean(R.styleable.MDSSelectableCardButton_enabled, true)
            val checked = typedArray.getBoolean(R.styleable.MDSSelectableCardButton_checked, false)
            // Required whenever attrs are given. getResourceIdOrThrow throws if the attribute is
            // not set.
            val compoundButtonStyle = typedArray.getResourceIdOrThrow(R.styleable.MDSSelectableCardButton_compoundButtonStyle)
            // Every value is copied into locals first, so the TypedArray can be recycled before
            // any setter runs.
            typedArray.recycle()

            this.title = title
            titleMaxLines?.let { this.titleMaxLines = it }
            applyTitleStyles(titleStyle)
            // The next assignments to cornerRadius, strokeWidth and colorScheme each call
            // updateBackground. That sets both texts to colorScheme.secondary, so these XML colors
            // do not remain after init.
            setTitleColor(titleColor)

            this.subtitle = subtitle
            subtitleMaxLines?.let { this.subtitleMaxLines = it }
            applySubtitleStyles(subtitleStyle)
            setSubtitleColor(subtitleColor)

            this.isEnabled = enabled
            // Runs before the toggle listener is wired up below, and while onCheckedChangeListener
            // is still null, so no callback fires for the XML value.
            this.isChecked = checked

            // Each of these three assignments triggers its own full updateBackground pass.
            this.cornerRadius = cornerRadiusDimen.toFloat()
            this.strokeWidth = strokeWidthDimen

            this.colorScheme = ColorScheme.createColorScheme(context, colorSchemeStyleRes ?: DEFAULT_COLOR_SCHEME)

            applyCompoundButtonStyles(compoundButtonStyle)
        }

        // Only the inner layout gets the click handler. Toggling the compound button then fires
        // the listener below.
        selectableCardButtonLayout.setOnClickListener { customCompoundButton.toggle() }
        customCompoundButton.setOnCheckedChangeListener { _, isChecked ->
            onCheckedChangeListener?.onCheckedChanged(this, isChecked)
        }
    }
    //endregion

    //region Override methods
    override fun setEnabled(enabled: Boolean) {
        // Enabled state is also pushed to the inner layout and the compound button, so clicks and
        // toggling follow the card's enabled flag.
        super.setEnabled(enabled)
        selectableCardButtonLayout.isEnabled = enabled
        customCompoundButton.isEnabled = enabled
        selectableCardButtonLayout.alpha = if (enabled) ENABLED_ALPHA else DISABLED_ALPHA
    }
    //endregion

    //region Public methods
    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        this.onCheckedChangeListener = listener
    }

    /**
     * In init this is applied last, after the color scheme has already set the button tint.
     */
    fun applyCompoundButtonStyles(@StyleRes compoundButtonStyleRes: Int) {
        customCompoundButton.applyStyle(compoundButtonStyleRes)
    }

    fun applyTitleStyles(@StyleRes titleStyleRes: Int) {
        customFontTextViewTitle.applyStyle(titleStyleRes)
    }

    fun applySubtitleStyles(@StyleRes subtitleStyleRes: Int) {
        customFontTextViewSubtitle.applyStyle(subtitleStyleRes)
    }

    /**
     * updateBackground resets this color whenever cornerRadius, strokeWidth or colorScheme
     * changes, so call it after those.
     */
    fun setTitleColor(@ColorInt color: Int) {
        customFontTextViewTitle.setTextColor(color)
    }

    fun setSubtitleColor(@ColorInt color: Int) {
        customFontTextViewSubtitle.setTextColor(color)
    }
    //endregion

    //region Internal methods
    @SuppressLint("ResourceAsColor")
    private fun updateBackground(colorScheme: ColorScheme, cornerRadius: Float, strokeWidth: Int) {
        // Overwrites any color given through setTitleColor or setSubtitleColor.
        customFontTextViewTitle.setTextColor(colorScheme.secondary)
        customFontTextViewSubtitle.setTextColor(colorScheme.secondary)
        // Uses the same actionable color for both states, so the button's tint does not change
        // when it is checked.
        customCompoundButton.setBackgroundTint(
            checkedBackgroundTint = colorScheme.actionable,
            uncheckedBackgroundTint = colorScheme.actionable
        )

        // Reuses the layout's existing GradientDrawable and changes it in place. Any other kind of
        // background is replaced by a new drawable.
        val backgroundDrawable = (selectableCardButtonLayout.background as? GradientDrawable)
            ?: GradientDrawable()

        backgroundDrawable.apply {
            setCornerRadius(cornerRadius)
            // The stroke is the background color when unchecked, so it matches the fill, and the
            // border color when the layout's drawable state is checked.
            setStroke(
                strokeWidth,
                buildColorStateList(colorScheme.background, colorScheme.border)
            )
            // The fill is darkHighlighted when checked and background otherwise.
            setColor(
                buildColorStateList(colorScheme.background, colorScheme.darkHighlighted)
            )
        }

        // Only needed when a new drawable was created above. For a reused one, this assigns the
        // same object back.
        selectableCardButtonLayout.background = backgroundDrawable

        // setAlphaComponent expects an alpha from 0 to 255, so the integer resource must stay in
        // that range.
        val darkHighlightedAlphaColor = ColorUtils.setAlphaComponent(
            colorScheme.darkHighlighted,
            context.resources.getInteger(R.integer.f_alpha__40)
        )

        // Clear by default, with the translucent highlight only while pressed.
        setForegroundColor(
            ColorStateListSpecs(
                default = ContextCompat.getColor(context, R.color.f_color__clear),
                pressed = darkHighlightedAlphaColor
            )
        )
    }

    // Uses the second color when checked, the first otherwise
    private fun buildColorStateList(@ColorInt background: Int, @ColorInt border: Int): ColorStateList {
        // ColorStateList picks the first state set that matches. The empty set matches every
        // state, so it must stay last. For example, a state of {checked, enabled} matches the
        // first entry and gets the border color.
        val statesList = arrayOf(
            intArrayOf(android.R.attr.state_checked),
            intArrayOf()
        )

        val colorList = intArrayOf(
            border,
            background
        )

        return ColorStateList(statesList, colorList)
    }
    //endregion
}
