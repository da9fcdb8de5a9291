/*
 * Turns a call into a preferences key and persists its update time. makeCallHashCode produces the
 * key, and the read, save and clear functions all open the same private file, so a time saved
 * under a key is what a later read of that key returns.
 */
package com.welriria.core.data.strategy

import android.content.Context
import java.security.MessageDigest

/**
 * Keys and stores the update times that DataStrategy reads. The times live in their own
 * preferences file, so clearCachedTimes makes every cached call UNAVAILABLE at once (after a
 * database upgrade or a logout).
 */
object DataStrategyHelper {

    private const val PREFS_NAME = "dataStrategyCachedTimes"
    private const val SEPARATOR = "|"

    /**
     * One key per call: the method name and its arguments, in order. A null argument counts as
     * an empty one.
     */
    fun makeCallHashCode(vararg params: String?): String {
        val text = params.joinToString(SEPARATOR) { it.orEmpty() }
        val digest = MessageDigest.getInstance("SHA-1").digest(text.toByteArray(Charsets.UTF_8))
        // Each of the 20 SHA-1 bytes becomes two lowercase hex digits, so every key is 40
        // characters long; a byte of 10 gives 0a.
        return digest.joinToString("") { "%02x".format(it) }
    }

    /**
     * @return the stored update time in milliseconds, or 0 when none is stored
     */
    fun readCachedTime(context: Context, callHashCode: String): Long =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(callHashCode, 0L)

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so a
     * read right after this sees the new time.
     */
    fun saveCachedTime(context: Context, callHashCode: String, timestamp: Long) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putLong(callHashCode, timestamp)
            .apply()
    }

    fun clearCachedTimes(context: Context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .clear()
            .apply()
    }
}
