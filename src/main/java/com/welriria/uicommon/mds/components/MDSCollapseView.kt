/*
 * Shows a body text clamped to a set number of lines, with a tappable label below it that expands
 * the text to full length and collapses it again. Every setter that affects layout funnels into
 * setup(), which resets to the collapsed state and waits for the first layout where the text has a
 * width to decide whether the label is needed at all. Collapsing goes through scrollToTop(), which
 * first animates the ScrollView registered with enableScrollTo() when the view sits too high in
 * the window.
 */
package com.welriria.uicommon.mds.components

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.ScrollView

import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat

import com.welriria.core.extensions.getStringByResourceId
import com.welriria.uicommon.R
import com.welriria.uicommon.internal.CustomFontTextView

class MDSCollapseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {
    companion object {
        private const val DEFAULT_VISIBLE_LINES = 3
        private const val DEFAULT_OFFSET_LINES = 1
        private val DEFAULT_EXPAND_TEXT = R.string.generic_text_read_more
        private val DEFAULT_COLLAPSE_TEXT = R.string.generic_text_read_less
        private const val SCROLL_ANIMATION_TIME = 250
        private const val DEFAULT_SCROLL_OFFSET = 0
    }

    /**
     * True only while the full text is shown together with the collapse label; it stays false when
     * the text fits and is shown whole without any label.
     */
    var isFullTextVisible = false
        private set

    private val contentText: CustomFontTextView
    private val expandCollapseText: CustomFontTextView

    /**
     * Lines kept while collapsed; setVisibleLines() rejects values below 1.
     */
    private var nVisibleLines: Int = 0
    /**
     * Extra lines of tolerance: text that fits within visible plus offset lines is shown whole
     * instead of being cut behind the expand label.
     */
    private var nOffsetLines: Int = 0
    private var expandText: CharSequence? = null
    private var collapseText: CharSequence? = null
    private var scrollView: ScrollView? = null

    /**
     * Used only for the fit test, never as maxLines: with 3 visible and 1 offset line, text
     * needing up to 4 lines is shown in full, while longer text is cut to 3.
     */
    private val maxVisibleLines get() = nVisibleLines + nOffsetLines

    private var scrollOffset = 0

    /**
     * Height of the whole view, captured by setup()'s layout listener while collapsed (or while
     * short text is shown whole); scrollToTop() subtracts it from the view's window position.
     */
    private var collapsedViewHeight = 0

    init {
        val parent = inflate(context, R.layout.view_mds_collapse_view, this)

        contentText = parent.findViewById(R.id.contentText)
        expandCollapseText = parent.findViewById(R.id.expandCollapseText)

        // Without attributes nothing below runs, so the line counts stay 0, the label texts stay
        // null and setup() is not called until a setter is used.
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.MDSCollapseView)

            val visibleLines: Int = typedArray.getInt(
                R.styleable.MDSCollapseView_visibleLines,
                DEFAULT_VISIBLE_LINES
            )
            val offsetLines: Int = typedArray.getInt(
                R.styleable.MDSCollapseView_offsetLines,
                DEFAULT_OFFSET_LINES
            )
            // A missing attribute falls back to the default label; the content text has no
            // fallback and may be null.
            val expandText: CharSequence = typedArray.getStringByResourceId(
                context,
                R.styleable.MDSCollapseView_expandText
            )
                ?: context.getString(DEFAULT_EXPAND_TEXT)
            val collapseText: CharSequence = typedArray.getStringByResourceId(
                context,
                R.styleable.MDSCollapseView_collapseText
            )
                ?: context.getString(DEFAULT_COLLAPSE_TEXT)
            val contentText: CharSequence? = typedArray.getStringByResourceId(
                context,
                R.styleable.MDSCollapseView_contentText
            )
            @StyleRes val contentTextStyle: Int = typedArray.getResourceId(
                R.styleable.MDSCollapseView_contentTextStyle,
                R.style.AppTheme_Material_Text_Body_Medium
            )
            @ColorInt val contentTextColor: Int = typedArray.getColor(
                R.styleable.MDSCollapseView_contentTextColor,
                ContextCompat.getColor(context, R.color.m_color__text)
            )
            @StyleRes val collapseTextStyle: Int = typedArray.getResourceId(
                R.styleable.MDSCollapseView_collapseTextStyle,
                R.style.AppTheme_Material_Text_Body_Medium
            )
            @ColorInt val collapseTextColor: Int = typedArray.getColor(
                R.styleable.MDSCollapseView_collapseTextColor,
                ContextCompat.getColor(context, R.color.m_color__text__link)
            )

            // All values are read first so the array is recycled before the setters below run
            // setup().
            typedArray.recycle()

            nVisibleLines = visibleLines
            nOffsetLines = offsetLines
            this.expandText = expandText
            this.collapseText = collapseText
            this.contentText.text = contentText
            // Both style calls also run setup(), so several layout listeners get registered; each
            // removes itself after its first layout with a measured width, and all reach the same
            // result.
            applyContentTextStyles(contentTextStyle)
            setContentTextColor(contentTextColor)
            applyCollapseTextStyles(collapseTextStyle)
            setCollapseTextColor(collapseTextColor)
            scrollView = null
            scrollOffset = DEFAULT_SCROLL_OFFSET
            collapsedViewHeight = 0
            setup()
        }
    }

    /**
     * Re-runs setup() because a new style can change the text size and so how many lines the text
     * needs.
     */
    fun applyContentTextStyles(@StyleRes styleId: Int) {
        contentText.applyStyle(styleId)
        setup()
    }

    fun applyCollapseTextStyles(@StyleRes styleId: Int) {
        expandCollapseText.applyStyle(styleId)
        setup()
    }

    /**
     * Unlike the style setters, colors leave line breaks unchanged, so setup() is not re-run.
     */
    fun setContentTextColor(@ColorInt color: Int) {
        contentText.setTextColor(color)
    }

    fun setCollapseTextColor(@ColorInt color: Int) {
        expandCollapseText.setTextColor(color)
    }

    fun setVisibleLines(visibleLines: Int) {
        // Throws IllegalArgumentException for zero or negative counts.
        require(visibleLines > 0) { "Visible lines must be > 0" }
        nVisibleLines = visibleLines

        setup()
    }

    fun setOffsetLines(offsetLines: Int) {
        require(offsetLines >= 0) { "Visible lines must be >= 0" }
        nOffsetLines = offsetLines

        setup()
    }

    fun setContentText(@StringRes resId: Int) = setContentText(context.getString(resId))

    fun setContentText(text: CharSequence?) {
        // setup() below puts the view straight back into the collapsed state and re-measures the
        // new text.
        showFullTextWithCollapseText()
        contentText.text = text
        setup()
    }

    fun setExpandText(@StringRes resId: Int) = setExpandText(context.getString(resId))

    fun setExpandText(text: CharSequence?) {
        // Null, empty or whitespace-only text falls back to the default; the new label only
        // appears once setup() calls showSmallTextWithExpandText().
        expandText = if (text.isNullOrBlank()) {
            context.getString(DEFAULT_EXPAND_TEXT)
        } else {
            text
        }

        setup()
    }

    fun setCollapseText(@StringRes resId: Int) = setCollapseText(context.getString(resId))

    fun setCollapseText(text: CharSequence?) {
        collapseText = if (text.isNullOrBlank()) {
            context.getString(DEFAULT_COLLAPSE_TEXT)
        } else {
            text
        }

        setup()
    }

    /**
     * Collapses and drops any old click handler first, then defers the fit test to a global
     * layout, since the text view's width is 0 until it has been laid out.
     */
    private fun setup() {
        contentText.maxLines = nVisibleLines

        expandCollapseText.setOnClickListener(null)

        showSmallTextWithExpandText()

        viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Layouts before the text view is sized are ignored; the listener stays registered
                // until one reports a width.
                if (contentText.width == 0)
                    return

                viewTreeObserver.removeOnGlobalLayoutListener(this)

                collapsedViewHeight = height

                // Treats the allowed lines as one long row: with a width of 300 px and 3 + 1
                // lines, text measuring up to 1200 px comes back unshortened.
                val showingText = TextUtils.ellipsize(
                    contentText.text,
                    contentText.paint,
                    (contentText.width * maxVisibleLines).toFloat(),
                    null
                ).toString()

                // An unshortened result means the text fits: it is shown whole and the label is
                // hidden, which makes toggleText() a no-op. Otherwise the view stays collapsed and
                // only now does the label become clickable.
                if (showingText.length >= contentText.text.length) {
                    showFullTextWithoutCollapseText()
                } else {
                    showSmallTextWithExpandText()

                    expandCollapseText.setOnClickListener { _ ->
                        toggleText()
                    }
                }
            }
        })
    }

    fun toggleText() {
        // GONE means setup() found that the text fits, so there is nothing to toggle.
        if (expandCollapseText.visibility == View.GONE) {
            return
        }

        if (isFullTextVisible) {
            scrollToTop()
        } else {
            showFullTextWithCollapseText()
        }
    }

    /**
     * scrollOffset is extra room in pixels kept above the view when scrollToTop() decides whether
     * to scroll.
     */
    fun enableScrollTo(scrollView: ScrollView?, scrollOffset: Int = 0) {
        this.scrollView = scrollView
        this.scrollOffset = scrollOffset
    }

    fun disableScrollTo() {
        this.scrollView = null
        this.scrollOffset = 0
    }

    private fun showSmallTextWithExpandText() {
        isFullTextVisible = false
        expandCollapseText.text = expandText
        expandCollapseText.visibility = View.VISIBLE

        contentText.maxLines = nVisibleLines
    }

    private fun showFullTextWithCollapseText() {
        isFullTextVisible = true
        expandCollapseText.text = collapseText
        expandCollapseText.visibility = View.VISIBLE

        contentText.maxLines = Integer.MAX_VALUE
    }

    /**
     * Used when the text fits, so isFullTextVisible stays false even though nothing is cut.
     */
    private fun showFullTextWithoutCollapseText() {
        isFullTextVisible = false
        expandCollapseText.visibility = View.GONE

        contentText.maxLines = Integer.MAX_VALUE
    }

    private fun scrollToTop() {
        // Without a ScrollView, toggleText() collapses the text at once without scrolling.
        if (scrollView == null) {
            showSmallTextWithExpandText()
            return
        }
        if (scrollView != null) {

            // Example: the view's top at y = 100 in the window, a collapsed height of 300 and an
            // offset of 50 give top = -250, so the view must move 250 px down.
            val top = IntArray(2).let {
                getLocationInWindow(it)
                it[1] - this.collapsedViewHeight - scrollOffset
            }

            val currentScrollPos = scrollView!!.scrollY

            if (top >= 0) {
                // No scrolling needed, the view is already in place
                showSmallTextWithExpandText()
            } else {
                // Scrolling by a negative top lowers scrollY; in the example the view ends at y =
                // 350, which is the collapsed height plus the offset. The text collapses only in
                // onAnimationEnd, after the scroll has run for 250 ms.
                ObjectAnimator.ofInt(scrollView, "scrollY", currentScrollPos + top).apply {
                    duration = SCROLL_ANIMATION_TIME.toLong()
                    addListener(object :
                        Animator.AnimatorListener {
                        override fun onAnimationRepeat(animator: Animator) {
                            // Nothing to repeat
                        }

                        override fun onAnimationEnd(animator: Animator) {
                            showSmallTextWithExpandText()
                        }

                        override fun onAnimationCancel(animator: Animator) {
                            // Nothing to cancel
                        }

                        override fun onAnimationStart(animator: Animator) {
                            // Nothing to start
                        }
                    })
                    start()
                }
            }
        }
    }
}
