/*
 * Computes scale factors from this size to a target. The smaller ratio fits the size wholly inside
 * the target, and the larger ratio covers it.
 */
package com.welriria.core.extensions

import android.util.Size
import kotlin.math.max
import kotlin.math.min

/**
 * For 200x100 into 100x100 this gives min(1.0, 0.5) = 0.5. A zero width or height yields Infinity
 * or NaN.
 */
fun Size.getScaleFactorToFitIn(toFit: Size): Double {
    val widthFactor = toFit.width.toDouble() / width
    val heightFactor = toFit.height.toDouble() / height
    return min(heightFactor, widthFactor)
}

/**
 * For the same sizes this gives max(1.0, 0.5) = 1.0, so the width overflows the target.
 */
fun Size.getScaleFactorToFillIn(toFill: Size): Double {
    val widthFactor = toFill.width.toDouble() / width
    val heightFactor = toFill.height.toDouble() / height
    return max(heightFactor, widthFactor)
}
