/*
 * Stores dates in SharedPreferences as epoch milliseconds, lets an absent key stand for null, and
 * commits edits synchronously.
 */
package com.welriria.core.extensions

import android.content.SharedPreferences
import java.util.Date

fun SharedPreferences.getDate(key: String, defValue: Date? = null): Date? {
    // -1 marks an absent key. Any negative stored value, meaning a date before 1970, also falls
    // back to defValue.
    val longRes = this.getLong(key, -1)
    if (longRes >= 0) {
        return Date(longRes)
    }
    return defValue
}

/**
 * A null value removes the key, so a later getDate call returns its default.
 */
fun SharedPreferences.Editor.putDate(key: String, value: Date?): SharedPreferences.Editor = if (value != null) {
    this.putLong(key, value.time)
} else {
    this.remove(key)
}

inline fun SharedPreferences.editWithCommit(action: SharedPreferences.Editor.() -> Unit) {
    val editor = edit()
    action.invoke(editor)
    // commit writes synchronously, and its boolean result is ignored.
    editor.commit()
}
