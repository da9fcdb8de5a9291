/*
 * Typed getters on a nullable Bundle that return null when the bundle is null or lacks the key,
 * and otherwise read the value. Every getter first logs the bundle, key and key presence through
 * SundioLog, so each lookup produces a debug line.
 */
@file:JvmName("BundleKt")

package com.welriria.core.extensions

import android.os.Bundle
import android.os.Parcelable
import com.welriria.core.log.SundioLog
import java.util.Date

fun Bundle?.getAnyOrNull(key: String): Any? {
    logBundleInfo(this, key)

    // A null bundle makes the safe call yield null, which falls into the else branch just as a
    // missing key does.
    return when (this?.containsKey(key)) {
        true -> this[key]
        else -> null
    }
}

fun Bundle?.getStringOrNull(key: String): String? {
    logBundleInfo(this, key)

    return when (this?.containsKey(key)) {
        true -> this.getString(key)
        else -> null
    }
}

fun Bundle?.getLongOrNull(key: String): Long? {
    logBundleInfo(this, key)

    return when (this?.containsKey(key)) {
        // The default -1 is only returned when the key exists but holds a value Bundle cannot read
        // as a Long, so callers can see -1 rather than null.
        true -> this.getLong(key, -1L)
        else -> null
    }
}

fun Bundle?.getIntOrNull(key: String): Int? {
    logBundleInfo(this, key)

    return when (this?.containsKey(key)) {
        true -> this.getInt(key, -1)
        else -> null
    }
}

fun Bundle?.getDoubleOrNull(key: String): Double? {
    logBundleInfo(this, key)

    return when (this?.containsKey(key)) {
        true -> this.getDouble(key, -1.0)
        else -> null
    }
}

fun Bundle?.getFloatOrNull(key: String): Float? {
    logBundleInfo(this, key)

    return when (this?.containsKey(key)) {
        true -> this.getFloat(key, -1f)
        else -> null
    }
}

fun Bundle?.getParcelableOrNull(key: String): Parcelable? {
    logBundleInfo(this, key)

    return when (this?.containsKey(key)) {
        true -> this.getParcelable(key)
        else -> null
    }
}

fun Bundle?.getBooleanOrNull(key: String): Boolean? {
    logBundleInfo(this, key)

    return when (this?.containsKey(key)) {
        // A present key with a non-Boolean value yields false, not null.
        true -> this.getBoolean(key, false)
        else -> null
    }
}

fun Bundle?.getStringArrayListOrNull(key: String): java.util.ArrayList<String>? {
    logBundleInfo(this, key)

    return when (this?.containsKey(key)) {
        true -> this.getStringArrayList(key)
        else -> null
    }
}

fun <T : Parcelable> Bundle?.getParcelableArrayListOrNull(key: String): java.util.ArrayList<T>? {
    logBundleInfo(this, key)

    return when (this?.containsKey(key)) {
        true -> this.getParcelableArrayList(key)
        else -> null
    }
}

@Suppress("UNCHECKED_CAST")
fun <T> Bundle?.getSerializableOrNull(key: String): T? {
    logBundleInfo(this, key)

    return when (this?.containsKey(key)) {
        // The cast to T is unchecked under erasure, so a wrong type is not caught here and
        // surfaces where the caller uses the value.
        true -> this.getSerializable(key) as? T
        else -> null
    }
}

fun Bundle?.getSerializableDateOrNull(key: String): Date? {
    logBundleInfo(this, key)

    return when (this?.containsKey(key)) {
        // Unlike the generic getter, this cast is checked, so a non-Date value yields null.
        true -> this.getSerializable(key) as? Date
        else -> null
    }
}

/**
 * Runs before every lookup; the message includes the bundle's full string form.
 */
private fun logBundleInfo(bundle: Bundle?, key: String) {
    SundioLog.d(
        "BundleKt",
        "Get key value from bundle: [bundle = $bundle || key = $key || bundle containsKey = ${bundle?.containsKey(key)}]"
    )
}
