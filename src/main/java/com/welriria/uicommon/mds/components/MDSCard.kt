/*
 * Card view that inflates a fixed layout holding a header title, a right-side header slot, a
 * divider and a content frame. The init block reads the title, a header icon and that icon's size
 * and color, with resource defaults for the size and color, before any drawable is turned into a
 * header view. When the card is inflated from XML, onFinishInflate moves the children declared
 * inside it into the content frame and puts the inflated layout in their place. Later content goes
 * through addContentView, since calling addView directly adds to the card rather than to the
 * frame.
 */
package com.welriria.uicommon.mds.components

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.content.res.AppCompatResources
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat

import com.welriria.core.extensions.getColorOrNull
import com.welriria.core.extensions.getDimensionPixelSizeOrNull
import com.welriria.core.extensions.getStringByResourceId
import com.welriria.core.extensions.inflate
import com.welriria.uicommon.R
import com.welriria.uicommon.extensions.setImageTint
import com.welriria.uicommon.internal.ColorStateListSpecs
import com.welriria.uicommon.internal.CustomFontTextView

class MDSCard @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    private val mainCardView = context.inflate(R.layout.view_mds_card, this)

    private val headerLayout: RelativeLayout = mainCardView.findViewById(R.id.headerLayout)
    private val headerTitleView: CustomFontTextView = mainCardView.findViewById(R.id.headerTitle)
    val headerRightViewContainer: FrameLayout = mainCardView.findViewById(R.id.headerRightViewContainer)
    private val dividerView: View = mainCardView.findViewById(R.id.dividerView)
    private val cardContent: FrameLayout = mainCardView.findViewById(R.id.cardContent)

    /**
     * Fixed at construction and applied to every drawable passed to setHeaderRightView.
     */
    val headerIconSizeInPx: Int
    val headerIconColor: Int

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MDSCard)
        try {
            val title = typedArray.getStringByResourceId(context, R.styleable.MDSCard_headerTitle)
            val rightIcon = typedArray.getDrawable(R.styleable.MDSCard_headerIconDrawable)
            // These two must be assigned before setHeaderRightView below, which reads them when it
            // builds the icon.
            headerIconSizeInPx = typedArray.getDimensionPixelSizeOrNull(R.styleable.MDSCard_headerIconSize)
                    ?: context.resources.getDimensionPixelSize(R.dimen.f_icon_size__medium)
            headerIconColor = typedArray.getColorOrNull(R.styleable.MDSCard_headerIconColor)
                    ?: ResourcesCompat.getColor(context.resources, R.color.m_color__icon__primary, null)

            /* Initialize Attributes */
            title?.let { headerTitle = it }
            rightIcon?.let { setHeaderRightView(it) }
        } finally {
            // In finally so the array is recycled even if reading an attribute throws.
            typedArray.recycle()
        }
    }

    /*
    * Properties variables
    * */
    var headerTitle: CharSequence
        set(value) {
            // The property has no backing field, so the init block above can assign it even though
            // it is declared later.
            headerTitleView.text = value
        }
        get() = headerTitleView.text

    var isHeaderRightViewVisible: Boolean
        get() = headerRightViewContainer.visibility == View.VISIBLE
        set(value) {
            // Only VISIBLE reads as true; an INVISIBLE container reads false.
            headerRightViewContainer.visibility = if (value) View.VISIBLE else View.GONE
        }

    /*
    * Custom methods
    * */
    // EXTERNAL

    fun setHeaderRightView(drawableResId: Int) {
        // Throws IllegalArgumentException when the id resolves to no drawable, instead of leaving
        // an empty slot.
        val drawable = AppCompatResources.getDrawable(context, drawableResId)
                ?: throw IllegalArgumentException("There aren't a drawable with resource id $drawableResId")

        setHeaderRightView(drawable)
    }

    fun setHeaderRightView(drawable: Drawable) {
        // Wraps the drawable in an ImageView sized and tinted with the header icon size and color,
        // so every drawable given here looks the same.
        val icon = ImageView(context).apply {
            layoutParams = LinearLayout.LayoutParams(headerIconSizeInPx, headerIconSizeInPx)
            scaleType = ImageView.ScaleType.FIT_CENTER
            setImageDrawable(drawable)
            setImageTint(ColorStateListSpecs(headerIconColor))
        }
        clearHeaderRightView()
        setHeaderRightView(icon)
    }

    fun setHeaderRightView(view: View) {
        // Each call replaces what the slot held, so the container keeps at most one view set
        // through these methods.
        clearHeaderRightView()
        headerRightViewContainer.addView(view)
    }

    /**
     * Adds content to Card content view
     */
    fun addContentView(child: View) {
        cardContent.addView(child)
    }

    /**
     * Removes all views from Card content view
     */
    fun removeAllContentViews() {
        cardContent.removeAllViews()
    }

    // PRIVATE
    /**
     * Removes previous views added with [setHeaderRightView]
     */
    private fun clearHeaderRightView() {
        headerRightViewContainer.removeAllViews()
    }

    /*
    * OVERRIDDEN METHODS
    * */
    override fun onFinishInflate() {
        super.onFinishInflate()

        // Save children
        val children = mutableListOf<View>()
        // Takes a snapshot first because removing views shifts the indices.
        for (childIdx in 0 until childCount) {
            children.add(getChildAt(childIdx))
        }
        // Remove children
        for (childIdx in childCount - 1 downTo 0) {
            // Removes from the end so each remaining index stays valid.
            removeViewAt(childIdx)
        }
        // Add card layout
        addView(mainCardView)
        // Add saved children
        for (child in children) {
            // Adds the views in their original order, so the XML order is kept inside the content
            // frame.
            cardContent.addView(child)
        }
    }
}
