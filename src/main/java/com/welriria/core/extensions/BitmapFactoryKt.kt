/*
 * Picks a power-free BitmapFactory sample size from the bounds already in outWidth and outHeight
 * (for example after an inJustDecodeBounds decode), stores it in inSampleSize and returns it.
 */
package com.welriria.core.extensions

import android.graphics.BitmapFactory
import android.util.Size

fun BitmapFactory.Options.inSampleSizeBySize(requested: Size): Int {
    val originalHeight = outHeight
    val originalWidth = outWidth

    var inSampleSize = when {
        originalHeight > requested.height || originalWidth > requested.width -> {
            val widthRatio = Math.round(originalHeight.toFloat() / requested.height.toFloat())
            val heightRatio = Math.round(originalWidth.toFloat() / requested.width.toFloat())

            // Takes the smaller rounded ratio so the decoded image stays at least as large as
            // requested on one side; 4000x3000 into 1000x1000 gives ratios 3 and 4, so 3.
            if (widthRatio < heightRatio) widthRatio else heightRatio
        }
        else -> 1
    }

    val totalPixels = (originalWidth * originalHeight).toFloat()

    // Raises the factor until the decoded pixel count is at most twice the requested area;
    // 12,000,000 / 9 is about 1,333,333, under 2,000,000, so 3 stays.
    while (totalPixels / (inSampleSize * inSampleSize) > requested.height * requested.width * 2) {
        inSampleSize++
    }

    this.inSampleSize = inSampleSize

    return inSampleSize
}
