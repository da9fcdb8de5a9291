/*
 * Shows a list of image URLs as swipeable pages, with an optional page indicator under them. It
 * inflates a layout holding a ViewPager and an indicator container, and feeds the ViewPager from a
 * private SlidePagerAdapter. Setting imageUrls hands the list to the adapter, which drops its
 * cached Slide objects and rebuilds every page. The click, load, loading and placeholder
 * properties are stored on the adapter itself. The indicator is bound to the same ViewPager and
 * hidden when there are fewer than two images.
 */
package com.welriria.uicommon.mds.components.slideshow

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.StyleRes
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.welriria.core.extensions.getResourceIdOrNull
import com.welriria.uicommon.R
import com.welriria.uicommon.mds.components.pageindicator.MDSPageIndicator
import kotlin.properties.Delegates

class MDSSlideShow @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val viewPager: ViewPager
    private var mdsPageIndicator: MDSPageIndicator
    private val mdsPageIndicatorContainer: LinearLayout
    private val viewPagerAdapter = SlidePagerAdapter()

    /**
     * Assigning a list makes the adapter clear its cache and rebuild, then jumps back to the first
     * page. For 0 or 1 URLs the indicator container is GONE; for 2 or more it is VISIBLE.
     */
    var imageUrls: List<String>
        get() = viewPagerAdapter.imageUrls
        set(value) {
            viewPagerAdapter.imageUrls = value

            currentItem = 0
            mdsPageIndicatorContainer.visibility = if (value.size <= 1) View.GONE else View.VISIBLE
        }

    var currentItem: Int
        get() = viewPager.currentItem
        set(value) {
            viewPager.currentItem = value
        }

    /**
     * These properties delegate to the adapter's properties, so reads and writes go straight to
     * the adapter and nothing is held on this view.
     */
    var onItemClickListener: OnItemClickListener? by viewPagerAdapter::onItemClickListener

    var onItemLoadListener: OnItemLoadListener? by viewPagerAdapter::onItemLoadListener

    /**
     * Changing showLoading or placeholderResId calls notifyDataSetChanged but leaves the slide
     * cache alone. Slides already cached keep the values they were created with.
     */
    var showLoading: Boolean by viewPagerAdapter::showLoading

    var placeholderResId: Int by viewPagerAdapter::placeholderResId

    init {
        LayoutInflater.from(context).inflate(R.layout.view_mds_slide_show, this, true)

        viewPager = findViewById(R.id.viewPager)
        mdsPageIndicator = findViewById(R.id.mdsPageIndicator)
        mdsPageIndicatorContainer = findViewById(R.id.mdsPageIndicatorContainer)

        // The style attributes are read only when XML attributes were given. The indicator style
        // is applied before the adapter is attached.
        attrs?.let {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.MDSSlideShow)
            applyStyle(ta)
            ta.recycle()
        }

        viewPager.adapter = viewPagerAdapter
        // Keeps two pages on each side of the current one, so up to five page views can be
        // attached at once.
        viewPager.offscreenPageLimit = 2
        mdsPageIndicator.viewPager = viewPager
    }

    fun applyStyle(@StyleRes styleRes: Int) {
        val ta = context.obtainStyledAttributes(styleRes, R.styleable.MDSSlideShow)
        applyStyle(ta)
        ta.recycle()
    }

    fun applyPageIndicatorStyle(@StyleRes styleRes: Int) {
        mdsPageIndicator.applyStyle(styleRes)
    }

    fun addOnPageChangeListener(listener: ViewPager.OnPageChangeListener) {
        viewPager.addOnPageChangeListener(listener)
    }

    fun removeOnPageChangeListener(listener: ViewPager.OnPageChangeListener) {
        viewPager.removeOnPageChangeListener(listener)
    }

    private fun applyStyle(typedArray: TypedArray) {
        // Only the pageIndicatorStyle attribute is read here; when no resource id is found,
        // nothing is applied.
        typedArray.getResourceIdOrNull(R.styleable.MDSSlideShow_pageIndicatorStyle)?.let(::applyPageIndicatorStyle)
    }

    fun setPageIndicator(indicator: MDSPageIndicator) {
        setPageIndicator(indicator, true)
    }

    /**
     * Old views are always removed from the container. With attachToView false the container stays
     * empty, but the new indicator is still bound to the ViewPager. Visibility uses the same rule
     * as the imageUrls setter.
     */
    fun setPageIndicator(indicator: MDSPageIndicator, attachToView: Boolean) {
        mdsPageIndicatorContainer.removeAllViews()
        if (attachToView) {
            mdsPageIndicatorContainer.addView(indicator)
        }
        mdsPageIndicator = indicator
        if (viewPager.adapter != null) {
            mdsPageIndicator.viewPager = viewPager
            mdsPageIndicatorContainer.visibility =
                if ((viewPager.adapter?.count ?: 0) <= 1) View.GONE else View.VISIBLE
        }
    }

    private class SlidePagerAdapter : PagerAdapter() {

        /**
         * Any assignment clears the cache, so cached positions never point at Slides built from an
         * earlier list.
         */
        var imageUrls: List<String> by Delegates.observable(listOf()) { _, _, _ ->
            viewsCache.clear()
            notifyDataSetChanged()
        }

        var onItemClickListener: OnItemClickListener? = null

        var onItemLoadListener: OnItemLoadListener? = null

        var showLoading: Boolean by Delegates.observable(true) { _, _, _ ->
            notifyDataSetChanged()
        }

        var placeholderResId: Int by Delegates.observable(-1) { _, _, _ ->
            notifyDataSetChanged()
        }

        /**
         * Keyed by page position. A page that is destroyed and later shown again reuses the same
         * Slide instead of building a new one.
         */
        private val viewsCache = mutableMapOf<Int, Slide>()

        /**
         * These wrappers look up the current listener each time they are called. Slides cached
         * before a listener is replaced still reach the new one.
         */
        private val slideOnItemClickListener = object : OnItemClickListener {
            override fun onItemClick(position: Int) {
                onItemClickListener?.onItemClick(position)
            }
        }

        private val slideOnItemLoadListener = object : OnItemLoadListener {
            override fun onItemLoaded(position: Int, success: Boolean) {
                onItemLoadListener?.onItemLoaded(position, success)
            }
        }

        override fun getCount() = imageUrls.size

        /**
         * The page object returned by instantiateItem is the view itself, so identity comparison
         * is enough.
         */
        override fun isViewFromObject(view: View, `object`: Any) = view === `object`

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // getView is called on every instantiation, even for a cached Slide, and its result is
            // what gets added and returned.
            val slide = viewsCache[position] ?: Slide(
                position,
                imageUrls[position],
                showLoading,
                placeholderResId
            ).apply {
                onItemClickListener = slideOnItemClickListener
                onItemLoadListener = slideOnItemLoadListener
                viewsCache[position] = this

            }
            val view = slide.getView(container)
            container.addView(view)
            return view
        }

        // Always rebuild pages after a data change
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    interface OnItemLoadListener {
        fun onItemLoaded(position: Int, success: Boolean)
    }
}
