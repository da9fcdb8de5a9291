/*
 * Null-returning readers for styled attributes. Each one wraps an androidx OrThrow getter, which
 * throws IllegalArgumentException when the attribute at index is undefined, and maps that
 * exception to null.
 */
package com.welriria.core.extensions

import android.content.Context
import android.content.res.TypedArray
import androidx.core.content.res.getBooleanOrThrow
import androidx.core.content.res.getColorOrThrow
import androidx.core.content.res.getDimensionPixelSizeOrThrow
import androidx.core.content.res.getIntegerOrThrow
import androidx.core.content.res.getResourceIdOrThrow

/**
 * A literal string value is used directly. Otherwise a string resource reference is resolved
 * through context, and null results when neither is set.
 */
fun TypedArray.getStringByResourceId(context: Context, index: Int): String? {
    return getNonResourceString(index)
        ?: getResourceIdOrNull(index)?.let(context::getString)
}

fun TypedArray.getResourceIdOrNull(index: Int): Int? {
    return try {
        getResourceIdOrThrow(index)
    } catch (e: IllegalArgumentException) {
        null
    }
}

/**
 * Only IllegalArgumentException is caught; any other exception still propagates to the caller.
 */
fun TypedArray.getColorOrNull(index: Int): Int? {
    return try {
        getColorOrThrow(index)
    } catch (e: IllegalArgumentException) {
        null
    }
}

fun TypedArray.getIntegerOrNull(index: Int): Int? {
    return try {
        getIntegerOrThrow(index)
    } catch (e: IllegalArgumentException) {
        null
    }
}

fun TypedArray.getBooleanOrNull(index: Int): Boolean? {
    return try {
        getBooleanOrThrow(index)
    } catch (e: IllegalArgumentException) {
        null
    }
}

fun TypedArray.getDimensionPixelSizeOrNull(index: Int): Int? {
    return try {
        getDimensionPixelSizeOrThrow(index)
    } catch (e: IllegalArgumentException) {
        null
    }
}
