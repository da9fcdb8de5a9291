package com.welriria.uicommon.animations

import android.view.View

import androidx.viewpager.widget.ViewPager

/**
 * Pages within one width of centre shrink to MIN_SCALE and fade to MIN_ALPHA; pages beyond that
 * are hidden.
 */
class ZoomOutPageTransformer : ViewPager.PageTransformer {
    override fun transformPage(view: View, position: Float) {
        val pageWidth = view.width
        val pageHeight = view.height
        when {
            position < -1.0f -> // [-Infinity,-1)
            // This page is way off-screen to the left.
                view.alpha = 0f
            position <= 1.0f -> { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                var scaleFactor = Math.max(MIN_SCALE, 1.0f - Math.abs(position))
                val vertMargin = pageHeight * (1.0f - scaleFactor) / 2
                val horzMargin = pageWidth * (1.0f - scaleFactor) / 2
                // Shifts the shrunken page toward the centre to close the gap scaling leaves
                // beside it.
                if (position < 0) {
                    view.translationX = horzMargin - vertMargin / 2
                } else {
                    view.translationX = -horzMargin + vertMargin / 2
                }

                // Scale the page down (between MIN_SCALE and 1)
                view.scaleX = scaleFactor
                view.scaleY = scaleFactor

                // Fade the page relative to its size.
                view.alpha = (MIN_ALPHA +
                        (scaleFactor - MIN_SCALE) /
                        (1 - MIN_SCALE) * (1 - MIN_ALPHA))
            }
            else -> { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.alpha = 0f
            }
        }
    }

    companion object {
        private const val MIN_SCALE = 0.85f
        private const val MIN_ALPHA = 0.75f
    }
}
