/*
 * Clamps and tests values against closed Double and Int ranges, with both ends inclusive.
 */
package com.welriria.core.extensions

import kotlin.ranges.ClosedRange

/**
 * Clamps to the nearest bound: (0.0..1.0).getInRange(1.5) gives 1.0. NaN fails both comparisons
 * and comes back unchanged.
 */
fun ClosedRange<Double>.getInRange(value: Double) =
    when {
        value < start -> start
        value > endInclusive -> endInclusive
        else -> value
    }

/**
 * Both ends count as inside; NaN is never in range.
 */
fun ClosedRange<Double>.isInRange(value: Double) =
    value >= start && value <= endInclusive

fun ClosedRange<Double>.isNotInRange(value: Double) =
    !isInRange(value)

fun ClosedRange<Int>.getInRange(value: Int) =
    when {
        value < start -> start
        value > endInclusive -> endInclusive
        else -> value
    }

fun ClosedRange<Int>.isInRange(value: Int) =
    value >= start && value <= endInclusive

fun ClosedRange<Int>.isNotInRange(value: Int) =
    !isInRange(value)
