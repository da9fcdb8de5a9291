/*
 * Builds the body of a card as a single vertical LinearLayout, adding one row for each add call,
 * in the order the calls are made. Each add method creates or inflates a view, appends it to the
 * shared container and returns the builder, so calls can be chained. Rows from layouts are
 * inflated against the container without being attached, then added explicitly. build hands back
 * that same live container, so any add call made after build still changes the view already
 * returned. getSize counts every child, including spacers, dividers and buttons.
 */
package com.alsavex.myportal.common

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.alsavex.myportal.R
import com.welriria.uicommon.internal.BulletpointTextView
import com.welriria.uicommon.internal.CustomFontTextView
import com.welriria.uicommon.mds.components.MDSCellButton

class CardContentViewBuilder(private val context: Context) {
    /**
     * Created once from the constructor's context and reused by inflateItem and addButton for
     * every inflated row.
     */
    private val inflater = LayoutInflater.from(context)
    /**
     * The single parent of every row. By default it has large padding on the sides and bottom and
     * none on top, and removePadding can zero it later.
     */
    private val container = LinearLayout(context).apply {
        val resources = context.resources
        setBackgroundColor(ContextCompat.getColor(this.context, R.color.m_color__content__background))
        // The params are FrameLayout-typed and give full width with a height that wraps the rows.
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        orientation = LinearLayout.VERTICAL
        val startPadding = resources.getDimensionPixelSize(R.dimen.f_dimens__large)
        val topPadding = resources.getDimensionPixelSize(R.dimen.f_dimens__none)
        val endPadding = resources.getDimensionPixelSize(R.dimen.f_dimens__large)
        val bottomPadding = resources.getDimensionPixelSize(R.dimen.f_dimens__large)
        // setPadding takes left, top, right, bottom, so the start and end values land on left and
        // right whatever the layout direction.
        setPadding(startPadding, topPadding, endPadding, bottomPadding)
    }

    /**
     * Returns the container itself, not a copy, so building twice yields the same view, and a view
     * can have only one parent.
     */
    fun build(): View {
        return container
    }

    /**
     * Only the container's padding changes, so calling this before or after adding rows gives the
     * same result.
     */
    fun removePadding(): CardContentViewBuilder {
        container.setPadding(0, 0, 0, 0)
        return this
    }

    /**
     * All three description variants inflate the same layout and differ only in which text view
     * they fill or hide with GONE.
     */
    fun addTitleItem(title: CharSequence): CardContentViewBuilder {
        val item = inflateItem(R.layout.card_content_view_builder_description)
        item.findViewById<CustomFontTextView>(R.id.titleText).text = title
        item.findViewById<CustomFontTextView>(R.id.text_description).visibility = View.GONE
        container.addView(item)
        return this
    }

    fun addDescriptionItem(description: CharSequence): CardContentViewBuilder {
        val item = inflateItem(R.layout.card_content_view_builder_description)
        item.findViewById<CustomFontTextView>(R.id.titleText).visibility = View.GONE
        item.findViewById<CustomFontTextView>(R.id.text_description).text = description
        container.addView(item)
        return this
    }

    /**
     * Both texts are shown as given; unlike the price rows, a blank value here is not hidden.
     */
    fun addDescriptionItem(title: CharSequence, description: CharSequence): CardContentViewBuilder {
        val item = inflateItem(R.layout.card_content_view_builder_description)
        item.findViewById<CustomFontTextView>(R.id.titleText).text = title
        item.findViewById<CustomFontTextView>(R.id.text_description).text = description
        container.addView(item)
        return this
    }

    /**
     * Adds an empty spacer whose height is the dimension resource in pixels; for example 16dp at
     * density 2.0 gives a height of 32px.
     */
    fun addPadding(dimenResId: Int): CardContentViewBuilder {
        val space = View(context)
        val height = space.context.resources.getDimensionPixelSize(dimenResId)
        space.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        container.addView(space)
        return this
    }

    fun addDivider(): CardContentViewBuilder {
        val item = inflateItem(R.layout.card_content_view_builder_divider)
        container.addView(item)
        return this
    }

    /**
     * No layout params are set here, so the container supplies its defaults when the view is
     * added.
     */
    fun addListItem(description: CharSequence): CardContentViewBuilder {
        val item = BulletpointTextView(context)
        item.text = description
        container.addView(item)
        return this
    }

    /**
     * Same as the full overload with the divider shown.
     */
    fun addPriceItem(
        title: CharSequence?,
        description: CharSequence?,
        price: CharSequence?
    ): CardContentViewBuilder {
        return addPriceItem(true, title, description, price)
    }

    fun addPriceItem(
        showDivider: Boolean,
        title: CharSequence?,
        description: CharSequence?,
        price: CharSequence?
    ): CardContentViewBuilder {
        // Each of the three texts is hidden when it is null, empty or only whitespace; for example
        // a title of "  " is hidden. The row is still added even if all three are hidden.
        val item = inflateItem(R.layout.card_content_view_builder_price_item)
        item.findViewById<CustomFontTextView>(R.id.titleText).apply {
            text = title
            isVisible = !title.isNullOrBlank()
        }
        item.findViewById<CustomFontTextView>(R.id.descriptionText).apply {
            text = description
            isVisible = !description.isNullOrBlank()
        }
        item.findViewById<CustomFontTextView>(R.id.priceText).apply {
            text = price
            isVisible = !price.isNullOrBlank()
        }
        item.findViewById<View>(R.id.dividerView).isVisible = showDivider
        container.addView(item)
        return this
    }

    /**
     * Identical to addTotalPrice except that the divider is left in whatever state the layout
     * gives it, instead of being hidden.
     */
    fun addTotalPriceItem(title: CharSequence, price: CharSequence): CardContentViewBuilder {
        val item = inflateItem(R.layout.card_content_view_builder_price_total)
        item.findViewById<CustomFontTextView>(R.id.titleText).apply {
            text = title
        }
        item.findViewById<CustomFontTextView>(R.id.priceText).apply {
            text = price
        }
        container.addView(item)
        return this
    }

    fun addTotalPrice(title: CharSequence, price: CharSequence): CardContentViewBuilder {
        val item = inflateItem(R.layout.card_content_view_builder_price_total)
        item.findViewById<CustomFontTextView>(R.id.titleText).apply {
            text = title
        }
        item.findViewById<CustomFontTextView>(R.id.priceText).apply {
            text = price
        }
        item.findViewById<View>(R.id.dividerView).isVisible = false
        container.addView(item)
        return this
    }

    fun addButton(
        showDivider: Boolean,
        title: CharSequence,
        listener: View.OnClickListener
    ): CardContentViewBuilder {
        // The cast requires the root of this layout to be an MDSCellButton, or it throws
        // ClassCastException.
        val button = inflater.inflate(
            R.layout.card_content_view_builder_button,
            container,
            false
        ) as MDSCellButton

        button.apply {
            // The top divider is always off; only the bottom one follows showDivider.
            isTopDividerVisible = false
            isBottomDividerVisible = showDivider
            this.title = title
            setOnClickListener(listener)
        }
        container.addView(button)
        return this
    }

    /**
     * Counts all children, so spacers and dividers raise the size just as content rows do.
     */
    fun getSize(): Int {
        return container.childCount
    }

    /**
     * attachToRoot is false so callers can add the view themselves, while passing the container
     * still yields LayoutParams from the layout's root attributes.
     */
    private fun inflateItem(@LayoutRes layoutRes: Int): View {
        return inflater.inflate(layoutRes, container, false)
    }
}
