/*
 * Displays an error state made of an icon, a title and a subtitle, with presets for a generic
 * error and a tap-to-retry error. XML attributes are read once in init. After that, the style
 * methods and the visibility properties change the three children directly. Clicks are handled
 * only on the inner container, and the stored listener is called only when the current style is
 * TAP_TO_REFRESH or alwaysTrigger is set.
 */
package com.welriria.uicommon.mds.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import com.welriria.core.extensions.getResourceIdOrNull
import com.welriria.core.extensions.getStringByResourceId
import com.welriria.uicommon.R
import com.welriria.uicommon.internal.CustomFontTextView

/**
 * A common error view that can be used in any screen.
 */
class MDSErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The view starts in CUSTOM, so clicks are ignored until showTapToRefreshStyle or
     * setAlwaysTrigger(true) is called.
     */
    private var style: ErrorViewStyle = ErrorViewStyle.CUSTOM

    private val errorViewContainerLayout: LinearLayout
    private val iconImage: AppCompatImageView
    private val titleText: CustomFontTextView
    private val subtitleText: CustomFontTextView

    var isIconVisible: Boolean
        get() = iconImage.visibility == View.VISIBLE
        set(value) {
            iconImage.visibility = if (value) View.VISIBLE else View.GONE
        }

    var isTitleVisible: Boolean
        get() = titleText.visibility == View.VISIBLE
        set(value) {
            titleText.visibility = if (value) View.VISIBLE else View.GONE
        }

    var isSubtitleVisible: Boolean
        get() = subtitleText.visibility == View.VISIBLE
        set(value) {
            subtitleText.visibility = if (value) View.VISIBLE else View.GONE
        }

    /**
     * A blank value only hides the title and leaves the old text in place, so the getter then
     * still returns the previous title.
     */
    var title: CharSequence?
        get() = titleText.text
        set(value) {
            if (value.isNullOrBlank()) {
                isTitleVisible = false
            } else {
                titleText.text = value
                isTitleVisible = true
            }
        }

    var subtitle: CharSequence?
        get() = subtitleText.text
        set(value) {
            if (value.isNullOrBlank()) {
                isSubtitleVisible = false
            } else {
                subtitleText.text = value
                isSubtitleVisible = true
            }
        }

    /**
     * When true, clicks are forwarded in every style, not only in TAP_TO_REFRESH.
     */
    private var alwaysTrigger: Boolean = false

    private var clickListener: OnClickListener? = null

    init {
        val view = View.inflate(context, R.layout.view_mds_error_view, this)
        errorViewContainerLayout = view.findViewById<LinearLayout>(R.id.errorViewContainerLayout)
        iconImage = view.findViewById<AppCompatImageView>(R.id.errorViewIconImage)
        titleText = view.findViewById<CustomFontTextView>(R.id.errorViewTitleText)
        subtitleText = view.findViewById<CustomFontTextView>(R.id.errorViewSubtitleText)

        // Each visibility flag defaults to true and is applied after the matching setter, so it
        // overrides that setter's choice. An empty title attribute therefore still leaves an empty
        // titleText visible.
        attrs?.let {
            val array = context.obtainStyledAttributes(attrs, R.styleable.MDSErrorView)
            val iconDrawable = array.getResourceIdOrNull(R.styleable.MDSErrorView_iconDrawable)
            val iconVisible = array.getBoolean(R.styleable.MDSErrorView_iconVisible, true)
            val title = array.getStringByResourceId(context, R.styleable.MDSErrorView_title).orEmpty()
            val titleVisible = array.getBoolean(R.styleable.MDSErrorView_titleVisible, true)
            val subtitle = array.getStringByResourceId(context, R.styleable.MDSErrorView_subtitle).orEmpty()
            val subtitleVisible = array.getBoolean(R.styleable.MDSErrorView_subtitleVisible, true)
            array.recycle()

            if (iconDrawable != null) setIconResource(iconDrawable)
            iconImage.visibility = if (iconVisible) View.VISIBLE else View.GONE
            this@MDSErrorView.title = title
            titleText.visibility = if (titleVisible) View.VISIBLE else View.GONE
            this@MDSErrorView.subtitle = subtitle
            subtitleText.visibility = if (subtitleVisible) View.VISIBLE else View.GONE
        }

        // `view` is what View.inflate returns when given a root, which is this error view, so the
        // listener receives the MDSErrorView itself.
        errorViewContainerLayout.setOnClickListener {
            clickListener?.let {
                if (style == ErrorViewStyle.TAP_TO_REFRESH || alwaysTrigger) {
                    it.onClick(view)
                }
            }
        }
    }

    /**
     * The listener is stored but not passed to super, so it runs only from the container's click
     * handler and only when the style check allows it.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        this.clickListener = listener
    }

    /**
     * Only the click behaviour changes; the icon, texts and their visibility stay as they were.
     */
    fun showCustomStyle() {
        style = ErrorViewStyle.CUSTOM
    }

    /**
     * The subtitle text is replaced but then hidden. The title keeps whatever text it had but is
     * forced visible, and clicks stay ignored unless alwaysTrigger is set.
     */
    fun showDefaultStyle() {
        style = ErrorViewStyle.DEFAULT
        subtitle = context.getString(R.string.generic_error_try_again_later)
        setIconResource(R.drawable.m_icon__smile_sad)
        isIconVisible = true
        isTitleVisible = true
        isSubtitleVisible = false
    }

    /**
     * This is the only style that forwards container clicks to the listener, and its subtitle is
     * shown.
     */
    fun showTapToRefreshStyle() {
        style = ErrorViewStyle.TAP_TO_REFRESH
        subtitle = context.getString(R.string.generic_error_tap_to_try_again)
        setIconResource(R.drawable.m_icon__reload)
        isIconVisible = true
        isTitleVisible = true
        isSubtitleVisible = true
    }

    fun setAlwaysTrigger(alwaysTrigger: Boolean) {
        this.alwaysTrigger = alwaysTrigger
    }

    fun setIconResource(@DrawableRes iconRes: Int) {
        iconImage.setImageResource(iconRes)
    }

    enum class ErrorViewStyle {
        CUSTOM,
        DEFAULT,
        TAP_TO_REFRESH
    }
}
