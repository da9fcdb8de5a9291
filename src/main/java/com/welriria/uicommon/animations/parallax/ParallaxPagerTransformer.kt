/*
 * Shifts chosen child views of each pager page sideways as the pager scrolls. The constructor
 * subscribes to scroll and adapter callbacks, which keep the fractional scroll position and the
 * page count current. The pager then calls transformPage for each visible page, which finds each
 * registered view id in that page and applies its movement.
 */
package com.welriria.uicommon.animations.parallax

import android.view.View
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

@PublishedApi
internal class ParallaxPagerTransformer(viewPager: ViewPager) :
    ViewPager.PageTransformer, ViewPager.OnPageChangeListener, ViewPager.OnAdapterChangeListener {

    /**
     * Keyed by view id, so a second movement for the same id replaces the first.
     */
    private val movementMap: MutableMap<Int, ParallaxMovement> =
        mutableMapOf()
    private var viewPagerHorizontalPosition = 0f

    var viewPagerSize = viewPager.adapter?.count ?: 0

    init {
        viewPager.addOnPageChangeListener(this)
        viewPager.addOnAdapterChangeListener(this)
    }

    override fun onAdapterChanged(viewPager: ViewPager, oldAdapter: PagerAdapter?, newAdapter: PagerAdapter?) {
        viewPagerSize = newAdapter?.count ?: 0
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // For example, page 2 scrolled 30% toward page 3 gives 2.3.
        viewPagerHorizontalPosition = position + positionOffset
    }

    override fun onPageSelected(position: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}

    override fun transformPage(page: View, position: Float) {
        movementMap.forEach { (viewId, movement) ->

            val viewToMove: View? = page.findViewById(viewId)
            val speedFactor: Float = movement.speedFactor

            // Only pages partly on screen are moved; a speed factor outside 0 to 1, or a page
            // count of 0, skips the movement.
            if (viewToMove != null &&
                position > -1 && position < 1 &&
                speedFactor in 0f..1f &&
                viewPagerSize > 0) {
                when (movement) {
                    is ParallaxMovement.Continuous -> {
                        continuousTransformation(viewToMove, speedFactor, position)
                    }
                    is ParallaxMovement.Parallax -> {
                        parallaxTransformation(viewToMove, speedFactor, position)
                    }
                }
            }
        }
    }

    fun addMovement(resourceId: Int, movement: ParallaxMovement) {
        movementMap[resourceId] = movement
    }

    private fun continuousTransformation(viewToMove: View, speedFactor: Float, position: Float) {
        viewToMove.apply {
            // For a view as wide as the page, this first cancels the page's own slide, then moves
            // the view left by its share of the total scroll: with width 300, 4 pages, scroll
            // position 1.5 and speed 0.5, it subtracts 0.5*(300/3*1.5)=75.
            translationX = -(width.toFloat() * position)
            // With a single page there is no scroll to share, so no shift is applied.
            val currentPositionX = if (viewPagerSize > 1) {
                speedFactor * ((width.toFloat() / (viewPagerSize - 1) * viewPagerHorizontalPosition))
            } else {
                0f
            }
            translationX -= currentPositionX
        }
    }

    private fun parallaxTransformation(viewToMove: View, speedFactor: Float, position: Float) {
        viewToMove.apply {
            // Width 300, position 0.5 and speed 0.25 give -112.5, so the view trails the page.
            translationX = -(width * position * (1 - speedFactor))
        }
    }
}
