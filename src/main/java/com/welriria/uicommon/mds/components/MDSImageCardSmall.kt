/*
 * A small card that shows an image with a title and an optional subtitle, built by inflating a
 * fixed layout into itself and holding on to its three child views. When XML attributes are
 * supplied, the constructor reads the text, text styles, colors, background and highlight color in
 * one pass and then pushes them through the same public setters callers use later. The subtitle
 * collapses whenever its text is blank, and the highlight becomes a translucent foreground tint.
 */
package com.welriria.uicommon.mds.components

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.res.getColorOrThrow
import androidx.core.graphics.ColorUtils
import com.welriria.core.extensions.getStringByResourceId
import com.welriria.uicommon.R
import com.welriria.uicommon.extensions.setForegroundColor
import com.welriria.uicommon.internal.ColorStateListSpecs
import com.welriria.uicommon.internal.CustomFontTextView

@Suppress("CanBeParameter", "MemberVisibilityCanBePrivate")
class MDSImageCardSmall @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {
    /**
     * Exposed directly so callers can configure the image beyond the two image setters below.
     */
    val image: AppCompatImageView
    private val titleText: CustomFontTextView
    private val subtitleText: CustomFontTextView

    var title: CharSequence
        get() = titleText.text
        set(value) {
            titleText.text = value
        }
    var subtitle: CharSequence
        get() = subtitleText.text
        set(value) {
            subtitleText.text = value
            // A blank value hides the view with GONE, so the title takes the freed space. isBlank
            // already covers the empty case, so "" and "  " both hide it.
            subtitleText.visibility = if (value.isNotEmpty() && !value.isBlank()) VISIBLE else GONE
        }

    init {
        // Inflating with this card as root attaches the layout's views to the card, so the lookups
        // below find them inside it.
        val view = View.inflate(context, R.layout.view_mds_image_card_small, this)
        image = view.findViewById(R.id.image)
        titleText = view.findViewById(R.id.titleText)
        subtitleText = view.findViewById(R.id.subtitleText)
        // Without attributes nothing is applied, and the children keep whatever the layout
        // declares.
        attrs?.let { attributeSet ->
            val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.MDSImageCardSmall)
            // A missing text attribute falls back to "", which hides the subtitle once it goes
            // through the subtitle setter.
            val title = typedArray.getStringByResourceId(context, R.styleable.MDSImageCardSmall_title)
                ?: ""
            val subtitle =
                typedArray.getStringByResourceId(context, R.styleable.MDSImageCardSmall_subtitle)
                    ?: ""
            val titleStyle = typedArray.getResourceId(
                R.styleable.MDSImageCardSmall_titleStyle,
                R.style.AppTheme_Material_Text_Heading_Medium
            )
            val subtitleStyle = typedArray.getResourceId(
                R.styleable.MDSImageCardSmall_subtitleStyle,
                R.style.AppTheme_Material_Text_Body_Small
            )
            val titleColor = typedArray.getColor(
                R.styleable.MDSImageCardSmall_titleColor,
                ContextCompat.getColor(context, R.color.m_color__text)
            )
            val subtitleColor = typedArray.getColor(
                R.styleable.MDSImageCardSmall_subtitleColor,
                ContextCompat.getColor(context, R.color.m_color__text)
            )
            // Unlike the other attributes, these two have no default: getColorOrThrow throws when
            // the attribute is absent, so any XML use must set both colors.
            val backgroundColor = typedArray.getColorOrThrow(R.styleable.MDSImageCardSmall_backgroundColor)
            val highlightedColor = typedArray.getColorOrThrow(R.styleable.MDSImageCardSmall_highlightedColor)
            // Every value is read before recycling; the setters below only use the local copies.
            typedArray.recycle()

            this.title = title
            applyTitleStyles(titleStyle)
            setTitleColor(titleColor)
            this.subtitle = subtitle
            applySubtitleStyles(subtitleStyle)
            setSubtitleColor(subtitleColor)
            setCardBackgroundColor(backgroundColor)
            setHighlightedColor(highlightedColor)
        }
    }

    fun applyTitleStyles(@StyleRes titleStyleRes: Int) {
        titleText.applyStyle(titleStyleRes)
    }

    fun applySubtitleStyles(@StyleRes subtitleStyleRes: Int) {
        subtitleText.applyStyle(subtitleStyleRes)
    }

    fun setTitleColor(@ColorInt color: Int) {
        titleText.setTextColor(color)
    }

    fun setSubtitleColor(@ColorInt color: Int) {
        subtitleText.setTextColor(color)
    }

    /**
     * The highlight keeps the given color's RGB and takes its alpha from an integer resource.
     */
    fun setHighlightedColor(@ColorInt color: Int) {
        val highlightColor = ColorUtils.setAlphaComponent(color, resources.getInteger(R.integer.f_alpha__40))
        val transparentColor = ContextCompat.getColor(context, R.color.f_color__clear)
        // Three color entries are passed to the spec: the clear color first, then the translucent
        // highlight for the other two.
        val foreground = ColorStateListSpecs(transparentColor, highlightColor, highlightColor)
        setForegroundColor(foreground)
    }

    fun setImageResource(@DrawableRes id: Int) {
        image.setImageResource(id)
    }

    fun setImageDrawable(drawable: Drawable?) {
        image.setImageDrawable(drawable)
    }
}
