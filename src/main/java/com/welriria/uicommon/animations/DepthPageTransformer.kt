/*
 * ViewPager calls transformPage for each attached page on every scroll frame, with 0 for the
 * centred page, -1 one width to the left and 1 one width to the right. The method sets alpha,
 * translation, elevation and scale from that value. Pages in [-1, 0] are reset to identity every
 * time because a page moves between ranges, and earlier frames may have left it faded, shifted or
 * shrunk.
 */
package com.welriria.uicommon.animations

import android.view.View

import androidx.viewpager.widget.ViewPager

/**
 * The page leaving to the left slides out as usual; the page coming from the right stays in place
 * behind it, fading in and growing from MIN_SCALE to full size. Pages beyond one width are hidden.
 */
class DepthPageTransformer : ViewPager.PageTransformer {
    override fun transformPage(view: View, position: Float) {
        val pageWidth = view.width
        when {
            // Off-screen pages only get alpha 0; translation and scale keep whatever an earlier
            // frame set.
            position < -1.0f -> // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.alpha = 0f
            position <= 0.0f -> { // [-1,0]
                // Use the default slide transition when moving to the left page
                view.alpha = 1f
                view.translationX = 0f
                // Undoes the -1 elevation that the (0,1] branch gives a page.
                view.translationZ = 0f
                view.scaleX = 1f
                view.scaleY = 1f
            }
            // Example at position 0.5: alpha 0.5, translationX -0.5 * width cancels half a page of
            // slide, scale 0.75 + 0.25 * 0.5 = 0.875.
            position <= 1.0f -> { // (0,1]
                // Fade the page out.
                view.alpha = 1 - position

                // Counteract the default slide transition, so the page stays put behind the one
                // sliding over it.
                view.translationX = pageWidth * -position
                // Keeps the page below the one sliding over it.
                view.translationZ = -1f

                // Scale the page down (between MIN_SCALE and 1)
                val scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position))
                view.scaleX = scaleFactor
                view.scaleY = scaleFactor
            }
            else -> { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.alpha = 0f
            }
        }
    }

    companion object {
        /**
         * Scale a page reaches at position 1, where it is also fully transparent.
         */
        private const val MIN_SCALE = 0.75f
    }
}
