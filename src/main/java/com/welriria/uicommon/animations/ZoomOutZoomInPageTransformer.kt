/*
 * Squeezes each page vertically by 15% per page of offset, so position 0 keeps scale 1 and ±1
 * gives 0.85.
 */
package com.welriria.uicommon.animations

import android.view.View

import androidx.viewpager.widget.ViewPager

class ZoomOutZoomInPageTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, pos: Float) {
        page.scaleY = 1 - Math.abs(pos) * 0.15f
    }
}
