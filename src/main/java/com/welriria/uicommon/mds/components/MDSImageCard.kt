/*
 * A card view made of an image, a title with an optional icon, a subtitle, and a secondary-text
 * row that has its own icon and an optional rounded, translucent background. The init block
 * inflates the layout into the card and looks up the child views. When XML attributes are present,
 * it reads them all, recycles the array, and then applies them through the same public setters
 * that code callers use, so both routes behave the same. Visibility is derived from content: a
 * blank subtitle or secondary text hides that view, and the drawable icon setters show or hide the
 * icon depending on whether the drawable is null. Pressed feedback comes from a foreground color
 * state list built from the highlighted color.
 */
package com.welriria.uicommon.mds.components

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.res.getColorOrThrow
import androidx.core.graphics.ColorUtils
import com.welriria.core.extensions.getColorOrNull
import com.welriria.core.extensions.getDimensionPixelSizeOrNull
import com.welriria.core.extensions.getStringByResourceId
import com.welriria.uicommon.R
import com.welriria.uicommon.extensions.setForegroundColor
import com.welriria.uicommon.extensions.setImageTint
import com.welriria.uicommon.internal.ColorStateListSpecs
import com.welriria.uicommon.internal.CustomFontTextView

class MDSImageCard @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    //------------------------------------------------------------
    // Views
    //------------------------------------------------------------
    val image: AppCompatImageView
    private val titleText: CustomFontTextView
    private val subtitleText: CustomFontTextView
    private val secondaryTextLayout: LinearLayout
    private val secondaryTextText: CustomFontTextView
    private val secondaryTextIcon: ImageView
    private val titleIcon: ImageView

    init {
        // With `this` as the root, the layout is attached to the card itself, so `viewContent` is
        // the card and each `findViewById` below searches its new children.
        val viewContent = inflate(context, R.layout.view_mds_image_card, this)

        image = viewContent.findViewById(R.id.image)
        titleText = viewContent.findViewById(R.id.titleText)
        subtitleText = viewContent.findViewById(R.id.subtitleText)
        secondaryTextLayout = viewContent.findViewById(R.id.secondaryTextLayout)
        secondaryTextText = viewContent.findViewById(R.id.secondaryText)
        secondaryTextIcon = viewContent.findViewById(R.id.secondaryTextIcon)
        titleIcon = viewContent.findViewById(R.id.titleIcon)

        // When the card is built in code without attributes, nothing below runs: the texts, icons
        // and colors keep whatever the layout defines until a setter is called.
        attrs?.also { attributeSet ->
            val typedArray =
                context.obtainStyledAttributes(attributeSet, R.styleable.MDSImageCard)

            // A missing text attribute becomes an empty string, so the subtitle and secondary-text
            // setters hide their views, while the title simply shows nothing.
            val title = typedArray.getStringByResourceId(context, R.styleable.MDSImageCard_title) ?: ""
            val subtitle = typedArray.getStringByResourceId(context, R.styleable.MDSImageCard_subtitle) ?: ""
            val secondaryText = typedArray.getStringByResourceId(context, R.styleable.MDSImageCard_secondaryText) ?: ""
            @StyleRes val titleStyle = typedArray.getResourceId(
                R.styleable.MDSImageCard_titleStyle, R.style.AppTheme_Material_Text_Heading_Medium
            )
            @StyleRes val subtitleStyle = typedArray.getResourceId(
                R.styleable.MDSImageCard_subtitleStyle, R.style.AppTheme_Material_Text_Body_Small
            )
            @StyleRes val secondaryTextStyle = typedArray.getResourceId(
                R.styleable.MDSImageCard_secondaryTextStyle, R.style.AppTheme_Material_Text_Heading_Small
            )
            @ColorInt val titleColor = typedArray.getColor(
                R.styleable.MDSImageCard_titleColor, ContextCompat.getColor(context, R.color.m_color__text)
            )
            @ColorInt val subtitleColor = typedArray.getColor(
                R.styleable.MDSImageCard_subtitleColor, ContextCompat.getColor(context, R.color.m_color__text)
            )
            @ColorInt val secondaryTextColor = typedArray.getColor(
                R.styleable.MDSImageCard_secondaryTextColor, ContextCompat.getColor(context, R.color.m_color__text)
            )
            // These two attributes are required: `getColorOrThrow` throws
            // `IllegalArgumentException` when one is not defined, so any XML use of the card must
            // supply both.
            @ColorInt val backgroundColor = typedArray.getColorOrThrow(R.styleable.MDSImageCard_backgroundColor)
            @ColorInt val highlightedColor = typedArray.getColorOrThrow(R.styleable.MDSImageCard_highlightedColor)
            // Null here means no background is built for the secondary-text row, and the layout's
            // own background stays in place.
            @ColorInt val secondaryTextBackgroundColor =
                typedArray.getColorOrNull(R.styleable.MDSImageCard_secondaryTextBackgroundColor)
            val titleIconDrawable = typedArray.getDrawable(R.styleable.MDSImageCard_titleIconDrawable)
            val titleIconVisible = typedArray.getBoolean(R.styleable.MDSImageCard_titleIconVisible, false)
            @ColorInt val titleIconColor = typedArray.getColorOrNull(R.styleable.MDSImageCard_titleIconColor)
            val secondaryTextIconDrawable = typedArray.getDrawable(R.styleable.MDSImageCard_secondaryTextIconDrawable)
            val secondaryTextIconVisible =
                typedArray.getBoolean(R.styleable.MDSImageCard_secondaryTextIconVisible, false)
            @ColorInt val secondaryTextIconColor =
                typedArray.getColorOrNull(R.styleable.MDSImageCard_secondaryTextIconColor)
            // Each corner radius defaults to 0, a square corner, when its dimension is not set.
            // These radii are used only if a background color is present.
            val secondaryTextBackgroundCornerRadiusTopStart = typedArray.getDimensionPixelSizeOrNull(
                R.styleable.MDSImageCard_secondaryTextBackgroundCornerRadiusTopStart
            )?.toFloat()
                ?: 0.toFloat()
            val secondaryTextBackgroundCornerRadiusTopEnd = typedArray.getDimensionPixelSizeOrNull(
                R.styleable.MDSImageCard_secondaryTextBackgroundCornerRadiusTopEnd
            )?.toFloat()
                ?: 0.toFloat()
            val secondaryTextBackgroundCornerRadiusBottomStart = typedArray.getDimensionPixelSizeOrNull(
                R.styleable.MDSImageCard_secondaryTextBackgroundCornerRadiusBottomStart
            )?.toFloat()
                ?: 0.toFloat()
            val secondaryTextBackgroundCornerRadiusBottomEnd = typedArray.getDimensionPixelSizeOrNull(
                R.styleable.MDSImageCard_secondaryTextBackgroundCornerRadiusBottomEnd
            )?.toFloat()
                ?: 0.toFloat()
            // Used as an 8-bit alpha by `ColorUtils.setAlphaComponent`, which throws if the value
            // is outside 0..255.
            val secondaryTextBackgroundAlpha = typedArray.getInteger(
                R.styleable.MDSImageCard_secondaryTextBackgroundAlpha,
                context.resources.getInteger(R.integer.f_alpha__100)
            )

            // Recycled as soon as every value has been read. The setters below use only the
            // extracted locals, never the array.
            typedArray.recycle()

            // Set card components
            this.title = title
            this.applyTitleStyles(titleStyle)
            this.setTitleColor(titleColor)

            this.subtitle = subtitle
            this.applySubtitleStyles(subtitleStyle)
            this.setSubtitleColor(subtitleColor)

            this.secondaryText = secondaryText
            this.applySecondaryTextStyles(secondaryTextStyle)
            this.setSecondaryTextColor(secondaryTextColor)

            this.setCardBackgroundColor(backgroundColor)

            this.setHighlightedColor(highlightedColor)

            // The drawable setter on the next line sets the icon's visibility again, so after init
            // the icon is visible only when `titleIconDrawable` is not null, whatever this flag
            // says.
            this.isTitleIconVisible = titleIconVisible
            this.setTitleIconImageDrawable(titleIconDrawable)
            // A tint is applied only when a color attribute is given. Otherwise the drawable keeps
            // its own colors.
            titleIconColor?.let { this.setTitleIconColor(it) }

            this.isSecondaryTextIconVisible = secondaryTextIconVisible
            this.setSecondaryTextIconImageDrawable(secondaryTextIconDrawable)
            // Same order as the title icon: the visibility flag is overwritten by the drawable
            // setter, and a tint is applied only when the color is provided.
            secondaryTextIconColor?.let { this.setSecondaryTextIconColor(it) }

            // Set secondary text background
            secondaryTextBackgroundColor
                ?.let {
                    // Builds the rounded, translucent background only when a background color was
                    // given. Alpha and radii fall back to their defaults when they are unset.
                    this.setSecondaryTextBackground(
                        it,
                        secondaryTextBackgroundAlpha,
                        secondaryTextBackgroundCornerRadiusTopStart,
                        secondaryTextBackgroundCornerRadiusTopEnd,
                        secondaryTextBackgroundCornerRadiusBottomStart,
                        secondaryTextBackgroundCornerRadiusBottomEnd
                    )
                }
        }
    }

    //---------------------------------
    // class components Modifiers
    //---------------------------------
    var title: CharSequence
        get() = titleText.text
        set(value) {
            // Unlike `subtitle` and `secondaryText`, the title does not change its visibility when
            // blank.
            titleText.text = value
        }

    var subtitle: CharSequence
        get() = subtitleText.text
        set(value) {
            subtitleText.text = value
            // Uses `isBlank`, so text made only of whitespace also hides the subtitle.
            subtitleText.visibility = if (value.isBlank()) View.GONE else View.VISIBLE
        }

    var secondaryText: CharSequence
        get() = secondaryTextText.text
        set(value) {
            secondaryTextText.text = value
            // Hides the whole secondary row, including its icon and background, not just the text
            // view.
            secondaryTextLayout.visibility = if (value.isBlank()) View.GONE else View.VISIBLE
        }

    /**
     * The getter reads back the actual visibility, so a view that is `INVISIBLE` also reports
     * false.
     */
    var isTitleIconVisible: Boolean
        get() = titleIcon.visibility == View.VISIBLE
        set(value) {
            titleIcon.visibility = if (value) View.VISIBLE else View.GONE
        }

    var isSecondaryTextIconVisible: Boolean
        get() = secondaryTextIcon.visibility == View.VISIBLE
        set(value) {
            secondaryTextIcon.visibility = if (value) View.VISIBLE else View.GONE
        }

    @SuppressLint("ResourceType")
    fun applyTitleStyles(@StyleRes titleStyleRes: Int) {
        titleText.applyStyle(titleStyleRes)
    }

    @SuppressLint("ResourceType")
    fun applySubtitleStyles(@StyleRes subtitleStyleRes: Int) {
        subtitleText.applyStyle(subtitleStyleRes)
    }

    @SuppressLint("ResourceType")
    fun applySecondaryTextStyles(@StyleRes secondaryTextStyleRes: Int) {
        secondaryTextText.applyStyle(secondaryTextStyleRes)
    }

    fun setTitleColor(@ColorInt color: Int) {
        titleText.setTextColor(color)
    }

    fun setSubtitleColor(@ColorInt color: Int) {
        subtitleText.setTextColor(color)
    }

    fun setSecondaryTextColor(@ColorInt color: Int) {
        secondaryTextText.setTextColor(color)
    }

    /**
     * setHighlightedColor
     * @param highlighted Int
     */
    fun setHighlightedColor(@ColorInt highlighted: Int) {
        // The alpha comes from a resource and replaces whatever alpha `highlighted` had. For
        // example, 0xFF336699 with alpha `a` becomes (a shl 24) or 0x336699.
        val colorAlpha = context.resources.getInteger(R.integer.f_alpha__40)
        val highlightedColor = ColorUtils.setAlphaComponent(highlighted, colorAlpha)

        val defaultForegroundColor =
            ContextCompat.getColor(context, R.color.f_color__clear)
        // The normal state uses f_color__clear; the pressed state gets the translucent highlight.
        val colorSpecs = ColorStateListSpecs(
            default = defaultForegroundColor,
            pressed = highlightedColor
        )

        // Builds a state list with the clear color as the default and the translucent highlight as
        // the pressed color, and sets it as the card's foreground.
        setForegroundColor(colorSpecs)
    }

    /**
     * setSecondaryTextBackground
     * @param color Int
     * @param colorAlpha Int
     * @param topStartRadius Float
     * @param topEndRadius Float
     * @param bottomStartRadius Float
     * @param bottomEndRadius Float
     */
    fun setSecondaryTextBackground(
        @ColorInt color: Int,
        colorAlpha: Int,
        topStartRadius: Float,
        topEndRadius: Float,
        bottomStartRadius: Float,
        bottomEndRadius: Float
    ) {
        val gradientDrawable = GradientDrawable().apply {
            // `GradientDrawable` expects eight values, an x/y pair per corner, clockwise from
            // top-left. Here start maps to left and end maps to right regardless of layout
            // direction.
            cornerRadii = floatArrayOf(
                topStartRadius, topStartRadius, // top left
                topEndRadius, topEndRadius, // top right
                bottomEndRadius, bottomEndRadius, // bottom right
                bottomStartRadius, bottomStartRadius, // bottom left
            )
            // `colorAlpha` overrides the alpha already in `color` and must be 0..255, otherwise
            // `setAlphaComponent` throws.
            setColor(ColorUtils.setAlphaComponent(color, colorAlpha))
        }
        // Replaces any existing row background. The `Drawable` overload below can set a different
        // one later.
        secondaryTextLayout.background = gradientDrawable
    }

    /**
     * getSecondaryTextBackground
     * @return Drawable?
     */
    fun getSecondaryTextBackground(): Drawable? = secondaryTextLayout.background

    /**
     * setSecondaryTextBackground
     * @param background Drawable
     */
    fun setSecondaryTextBackground(background: Drawable) {
        // The caller's drawable is used as-is, without the corner or alpha handling of the other
        // overload.
        secondaryTextLayout.background = background
    }

    /**
     * setTitleIconColor
     * @param color Int
     */
    fun setTitleIconColor(@ColorInt color: Int) {
        // The same color is passed as the default of the tint spec for the title icon.
        titleIcon.setImageTint(
            ColorStateListSpecs(
                default = color
            )
        )
    }

    /**
     * setSecondaryTextIconColor
     * @param color Int
     */
    fun setSecondaryTextIconColor(@ColorInt color: Int) {
        secondaryTextIcon.setImageTint(
            ColorStateListSpecs(
                default = color
            )
        )
    }

    /**
     * setTitleIconImageResource
     * @param resId Int
     */
    fun setTitleIconImageResource(@DrawableRes resId: Int) {
        titleIcon.apply {
            setImageResource(resId)
            // The resource setter always shows the icon, even when it is called with a resource
            // that draws nothing.
            visibility = View.VISIBLE
        }
    }

    /**
     * setTitleIconImageDrawable
     * @param drawable Drawable?
     */
    fun setTitleIconImageDrawable(drawable: Drawable?) {
        titleIcon.apply {
            setImageDrawable(drawable)
            // A null drawable hides the icon, overriding any earlier `isTitleIconVisible = true`.
            visibility = if (drawable != null) View.VISIBLE else View.GONE
        }
    }

    /**
     * setSecondaryTextIconImageResource
     * @param resId Int
     */
    fun setSecondaryTextIconImageResource(@DrawableRes resId: Int) {
        secondaryTextIcon.apply {
            setImageResource(resId)
            // Like the title version, loading a resource always makes the secondary-text icon
            // visible.
            visibility = View.VISIBLE
        }
    }

    /**
     * setSecondaryTextIconImageDrawable
     * @param drawable Drawable?
     */
    fun setSecondaryTextIconImageDrawable(drawable: Drawable?) {
        secondaryTextIcon.apply {
            setImageDrawable(drawable)
            // A null drawable hides the secondary-text icon. A non-null one shows it, but its row
            // stays hidden while the secondary text is blank.
            visibility = if (drawable != null) View.VISIBLE else View.GONE
        }
    }

    /**
     * setImageResource
     * @param resId Int
     */
    fun setImageResource(@DrawableRes resId: Int) {
        // These image setters only forward to `image`. Because `image` is public, callers can also
        // configure it directly.
        image.setImageResource(resId)
    }

    /**
     * setImageDrawable
     * @param drawable Drawable?
     */
    fun setImageDrawable(drawable: Drawable?) {
        image.setImageDrawable(drawable)
    }
}
