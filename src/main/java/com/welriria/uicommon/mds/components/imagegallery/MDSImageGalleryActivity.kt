/*
 * Shows a full-screen, swipeable image gallery built from intent extras that the companion's
 * getCallingIntent writes: image URLs, optional titles, a start index and an analytics screen
 * name. Each URL becomes an item fragment in a pager, and the activity handles that fragment's
 * zoom, tap and load callbacks. Zoom turns swiping and arrows off or on, and a tap toggles the
 * title, counter, close button and arrows. A loaded bitmap yields a Palette, cached by position,
 * whose dominant color is animated onto the background. Two page-change listeners share the work:
 * one keeps the arrows matched to the position, and the other refreshes the counter, title, scale
 * and background. initControls must assign every view and the icon listener before any callback
 * arrives.
 */
package com.welriria.uicommon.mds.components.imagegallery

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.palette.graphics.Palette
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.extensions.getStringArrayListOrNull
import com.welriria.core.presentation.CustomFragmentStatePagerAdapter
import com.welriria.core.presentation.base.BaseActivity
import com.welriria.core.utils.ViewUtils
import com.welriria.uicommon.R
import com.welriria.uicommon.animations.DepthPageTransformer
import com.welriria.uicommon.extensions.setImageTint
import com.welriria.uicommon.internal.ColorStateListSpecs
import com.welriria.uicommon.internal.CustomFontTextView
import com.welriria.uicommon.internal.NonSwipeableViewPager

class MDSImageGalleryActivity : BaseActivity(), ImageGalleryItemFragment.OnImageZoomedListener,
    ImageGalleryItemFragment.OnImageTapListener, ImageGalleryItemFragment.OnImageLoadedListener {

    private lateinit var activityLayout: CoordinatorLayout
    private lateinit var titleText: CustomFontTextView
    private lateinit var currentPageText: CustomFontTextView
    private lateinit var closeImage: ImageView
    private lateinit var viewPager: NonSwipeableViewPager

    private lateinit var previousImage: ImageView
    private lateinit var nextImage: ImageView

    private var totalImages: Int = 0
    /**
     * Last scale reported by onImageZoomed. It is reset to 1 on every page change, and its
     * starting value of 0 also counts as not zoomed.
     */
    private var currentScale: Float = 0f
    /**
     * Whether the chrome (title, counter, close button, arrows) is shown. It starts false, and
     * initControls switches it on at the end.
     */
    private var showItems: Boolean = false
    /**
     * Palettes keyed by pager position, so going back to a page reuses its colors. A position with
     * no entry reads as null, which gives the default background.
     */
    private val hashBackgroundPalette = SparseArray<Palette>()

    private lateinit var iconOnPageChangeListener: IconOnPageChangeListener

    private fun isCurrentImageZoomed(): Boolean {
        // Using 1.1 instead of 1 leaves some slack, so a scale such as 1.05 still keeps swiping
        // and the arrows enabled.
        return currentScale > 1.1f
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mds_image_gallery)

        // The screen visit is tracked only when the caller passed a non-blank screen name.
        if (retrieveAnalyticsScreenName().isNotBlank()) {
            SundioAnalytics.trackScreenVisited(this, retrieveAnalyticsScreenName())
        }

        initControls()
    }

    /**
     * Initializes controls
     */
    private fun initControls() {
        titleText = findViewById(R.id.titleText)
        currentPageText = findViewById(R.id.currentPageText)
        closeImage = findViewById(R.id.closeImage)
        activityLayout = findViewById(R.id.activityLayout)
        previousImage = findViewById(R.id.previousImage)
        nextImage = findViewById(R.id.nextImage)
        viewPager = findViewById(R.id.viewPager)

        closeImage.setImageTint(ColorStateListSpecs(ContextCompat.getColor(this, R.color.c_color__mds_image_gallery__icons)))
        previousImage.setImageTint(ColorStateListSpecs(ContextCompat.getColor(this, R.color.c_color__mds_image_gallery__icons)))
        nextImage.setImageTint(ColorStateListSpecs(ContextCompat.getColor(this, R.color.c_color__mds_image_gallery__icons)))

        totalImages = retrieveImageUrlList().size
        // The adapter must be set before the icon listener is used, because the listener reads its
        // count. Every fragment gets a null error string.
        viewPager.adapter = GalleryImagePagerAdapter(supportFragmentManager, retrieveImageUrlList(), null)

        iconOnPageChangeListener = IconOnPageChangeListener(viewPager, previousImage, nextImage)
        iconOnPageChangeListener.setIconsVisibility(true)

        viewPager.setPageTransformer(true, DepthPageTransformer())
        viewPager.enableSwipe(true)
        viewPager.addOnPageChangeListener(iconOnPageChangeListener) //listener to update the navigation icons
        // Runs alongside the icon listener on each page change.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                currentPageText.text = getCurrentImageText(position, totalImages)
                titleText.text = getCurrentImageTitle(position)
                // Clears the previous page's zoom, so the arrows are not suppressed on the new
                // page.
                currentScale = 1f //reset scale
                // If this page's palette has not been generated yet, the lookup gives null and the
                // default color is shown until onImageLoaded stores one.
                setBackgroundColor(hashBackgroundPalette[position])
            }
        })

        // Clamps the requested index into range. With 5 images, 7 becomes 4 and 2 stays 2. An
        // empty list gives -1, and a negative request stays negative; the next line turns both
        // into 0.
        var currentImage = if (totalImages > retrieveCurrentImage() ) retrieveCurrentImage() else totalImages -1
        if (currentImage < 0) currentImage = 0

        viewPager.currentItem = currentImage
        // The counter, title and arrows are set directly for the start page rather than left to
        // the page-change listeners.
        currentPageText.text = getCurrentImageText(currentImage, totalImages)
        titleText.text = getCurrentImageTitle(currentImage)

        // Records the start position in the icon listener so the arrows match it. For example,
        // starting at 0 hides the previous arrow.
        iconOnPageChangeListener.onPageSelected(currentImage)

        closeImage.setOnClickListener { onBackPressed() }

        previousImage.setOnClickListener {
            // The arrow buttons check bounds themselves, so a tap at either end does nothing.
            val prevItem = viewPager.currentItem - 1
            if (prevItem >= 0) viewPager.currentItem = prevItem
        }

        nextImage.setOnClickListener {
            val nextItem = viewPager.currentItem + 1
            if (nextItem < totalImages) viewPager.currentItem = nextItem
        }
        setItemsVisibility(true)
    }

    private fun retrieveTitles(): List<String>? {
        // Null when the caller used the overload without titles.
        return intent.extras.getStringArrayListOrNull(BUNDLE_TITLE_LIST)
    }

    private fun retrieveImageUrlList(): List<String> {
        return intent.extras?.getStringArrayList(BUNDLE_IMAGE_URL_LIST) ?: emptyList()
    }

    private fun retrieveCurrentImage(): Int {
        return intent.extras?.getInt(BUNDLE_CURRENT_IMAGE, 0) ?: 0
    }

    private fun retrieveAnalyticsScreenName(): String {
        return intent.extras?.getString(BUNDLE_SCREEN_NAME,"") ?: ""
    }

    //Gets the current image title
    private fun getCurrentImageTitle(position: Int): String {
        val titles = retrieveTitles()
        // With titles missing, or with fewer titles than images, the extra positions get an empty
        // title.
        return if (titles != null && position < titles.size) titles[position] else ""

    }

    //Gets the full text to be shown in the image number
    private fun getCurrentImageText(position: Int, totalImages: Int): String {
        // The display is 1-based: position 0 of 3 shows "1 / 3".
        return if (totalImages <= 0) "0 / 0" else "${position + 1} / $totalImages"
    }

    //Toggles the visibility of the items
    private fun toggleItemsVisibility() {
        setItemsVisibility(!showItems)
    }

    private fun setItemsVisibility(show: Boolean) {
        showItems = show
        // showItems is assigned first because both helpers combine their argument with it. Called
        // from here, each helper effectively receives show.
        setNonArrowItemsVisibility(show)
        setArrowsVisibility(showItems)
    }

    //Sets the visibility of the items (no arrows)
    private fun setNonArrowItemsVisibility(visible: Boolean) {
        val visibility = showItems && visible
        ViewUtils.setVisibility(if (visibility) View.VISIBLE else View.INVISIBLE, titleText, currentPageText, closeImage)
    }

    //Sets arrows visibility
    private fun setArrowsVisibility(visible: Boolean) {
        // Arrows need three things: no zoom, visible chrome and the argument. The icon listener
        // then also hides an arrow that has no neighbor page.
        val visibility = !isCurrentImageZoomed() && showItems && visible
        iconOnPageChangeListener.setIconsVisibility(visibility)
    }

    //Sets the background color related to the image
    private fun setImageRelatedColors(position: Int, bitmap: Bitmap) {
        // Palette generation is asynchronous, so the callback checks the current item again. If
        // the user has swiped away, the palette is only cached, and onPageSelected applies it when
        // the page comes back.
        val palette = hashBackgroundPalette[position]
        if (palette == null) {
            //If the palette is not cached yet, it is generated to be stored and then displayed
            Palette.from(bitmap).generate { generatedPalette ->
                hashBackgroundPalette.put(position, generatedPalette)
                //If the position matches the loaded image position, the colors of the background are set
                if (viewPager.currentItem == position) setBackgroundColor(generatedPalette)
            }
        } else if (viewPager.currentItem == position) setBackgroundColor(palette)
    }

    /**
     * Sets a dominant color for the background if the palette is retrieved
     */
    private fun setBackgroundColor(palette: Palette?) {
        // The dominant swatch may be absent; in that case, or with no palette, the gallery's
        // background color resource is used.
        val color = if (palette?.dominantSwatch != null) palette.dominantSwatch!!.rgb else ContextCompat.getColor(this, R.color.c_color__mds_image_gallery__background)

        //Creates the animation to change the color of the background
        val colorAnimation = ObjectAnimator.ofObject(activityLayout, "backgroundColor", ArgbEvaluator(),
            (activityLayout.background as ColorDrawable).color, color)
        // Over this duration, ArgbEvaluator blends from the layout's current ColorDrawable color
        // to the target, so switching pages fades the background instead of jumping.
        colorAnimation.duration = 500
        colorAnimation.start()
    }

    /**
     * For example, a scale of 2.0 disables swiping and hides the arrows, while 1.0 re-enables
     * swiping and shows the arrows again if the chrome is visible.
     */
    override fun onImageZoomed(scale: Float) {
        currentScale = scale
        val isImageZoomed = isCurrentImageZoomed()
        viewPager.enableSwipe(!isImageZoomed)
        setArrowsVisibility(!isImageZoomed)
    }

    override fun onImageTap() {
        toggleItemsVisibility()
    }

    override fun onImageLoaded(position: Int, bitmap: Bitmap) {
        setImageRelatedColors(position, bitmap)
    }

    /**
     * A failure on a page that is not currently shown leaves the background alone.
     */
    override fun onImageLoadError(position: Int) {
        //If the image could not be loaded, set the default background
        if (viewPager.currentItem == position) setBackgroundColor(null)
    }

    /**
     * Each fragment receives its own position, and its load callbacks report that position back to
     * index the palette cache.
     */
    private class GalleryImagePagerAdapter(fm: FragmentManager, private val images: List<String>, private val error: String?) : CustomFragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return ImageGalleryItemFragment.newInstance(position, images[position], error)
        }

        override fun getCount(): Int {
            return images.size
        }
    }

    /**
     * Keeps the current position and a visibility flag. An arrow is visible only when the flag is
     * set and a page exists in that direction.
     */
    private class IconOnPageChangeListener(private val viewPager: ViewPager, private val prevIcon: View, private val nextIcon: View) :
        ViewPager.OnPageChangeListener {

        /**
         * The current image position
         */
        private var currentPosition = 0
        /**
         * Whether or not the icons must be visible
         */
        private var iconsVisible = true

        /**
         * Sets the visibility of the arrow icons
         */
        fun setIconsVisibility(visibility: Boolean) {
            iconsVisible = visibility
            // Re-evaluates the stored position right away, so a change of flag takes effect
            // without waiting for a page change.
            showIcons(viewPager.adapter, currentPosition)
        }

        /**
         * Shows or hides the icons based on the received parameters
         */
        private fun showIcons(showPrevious: Boolean, showNext: Boolean) {
            prevIcon.visibility = if (showPrevious && iconsVisible) View.VISIBLE else View.INVISIBLE

            nextIcon.visibility = if (showNext && iconsVisible) View.VISIBLE else View.INVISIBLE
        }

        /**
         * Shows or hides the icons based on the received parameters
         */
        private fun showIcons(adapter: PagerAdapter?, position: Int) {
            adapter?.let {
                // With 3 pages, position 0 hides previous and shows next, and position 2 does the
                // reverse. A single page, or no adapter, hides both arrows.
                showIcons(position > 0, position < adapter.count - 1)
            } ?: showIcons(false, false)
        }

        override fun onPageScrollStateChanged(state: Int) {}

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        override fun onPageSelected(position: Int) {
            //when the currentPosition is changed, update the icons for the new position
            currentPosition = position
            showIcons(viewPager.adapter, currentPosition)
        }
    }

    companion object {
        /**
         * Both the intent builder and the activity's readers use these constants, so the key
         * strings only need to agree here.
         */
        private const val BUNDLE_TITLE_LIST = "BUNDLE_TITLE_URL_LIST"
        private const val BUNDLE_IMAGE_URL_LIST = "BUNDLE_IMAGE_URL_LIST"
        private const val BUNDLE_CURRENT_IMAGE = "BUNDLE_CURRENT_IMAGE"
        private const val BUNDLE_SCREEN_NAME = "BUNDLE_SCREEN_NAME"

        /**
         * Gets the calling intent for the activity
         */
        fun getCallingIntent(context: Context, galleryAnalyticsTracker: String, currentImage: Int, imageUrls: List<String>): Intent {
            // No title extra is written, so every position shows an empty title.
            return getCallingIntent(context, galleryAnalyticsTracker, currentImage, null, imageUrls)
        }

        /**
         * Gets the calling intent for the activity
         */
        fun getCallingIntent(context: Context, galleryAnalyticsTracker: String, currentImage: Int, imageTitles: List<String>?, imageUrls: List<String>): Intent {
            val callingIntent = Intent(context, MDSImageGalleryActivity::class.java)
            imageTitles?.let {
                // Stored as an ArrayList copy, which retrieveTitles reads back as a string list.
                callingIntent.putExtra(BUNDLE_TITLE_LIST, ArrayList(imageTitles))
            }
            callingIntent.putExtra(BUNDLE_IMAGE_URL_LIST, ArrayList(imageUrls))
            // Not validated here; initControls clamps it against the image count.
            callingIntent.putExtra(BUNDLE_CURRENT_IMAGE, currentImage)
            callingIntent.putExtra(BUNDLE_SCREEN_NAME, galleryAnalyticsTracker)
            return callingIntent
        }
    }
}
