/*
 * Reads optional extras from an Intent or a Bundle, giving null when the container or key is
 * absent. The Intent overloads pass intent?.extras to the OrNull extension functions. The Bundle
 * overloads check containsKey before calling the typed getter, so a missing key gives null rather
 * than the getter's default. No state is kept between calls.
 */
package com.welriria.core.utils

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import com.welriria.core.extensions.getBooleanOrNull
import com.welriria.core.extensions.getIntOrNull
import com.welriria.core.extensions.getLongOrNull
import com.welriria.core.extensions.getParcelableArrayListOrNull
import com.welriria.core.extensions.getParcelableOrNull
import com.welriria.core.extensions.getSerializableDateOrNull
import com.welriria.core.extensions.getStringArrayListOrNull
import com.welriria.core.extensions.getStringOrNull
import com.welriria.core.log.SundioLog
import java.util.Date

@Deprecated(
    message = "(USE OUR KOTLIN EXTENSION METHODS) After kotlin migration this class probably will be useless and should use system methods or extension methods"
)
object BundleUtils {

    private const val TAG : String = "BundleUtils"

    fun getString(intent: Intent?, key: String): String? = intent?.extras?.getStringOrNull(key)

    /**
     * The receiver here is a nullable Bundle, since no safe call precedes the extension; a null
     * intent or null extras is handed to the extension as is.
     */
    fun getInteger(intent: Intent?, key: String): Int? = intent?.extras.getIntOrNull(key)

    fun getLong(intent: Intent?, key: String): Long? = intent?.extras.getLongOrNull(key)

    fun getParcelable(intent: Intent?, key: String): Parcelable? =
        intent?.extras.getParcelableOrNull(key)

    fun getBoolean(intent: Intent?, key: String): Boolean? =
        intent?.extras.getBooleanOrNull(key)

    fun getStringArrayList(intent: Intent?, key: String): ArrayList<String>? =
        intent?.extras.getStringArrayListOrNull(key)

    fun <T: Parcelable> getParcelableArrayList(intent: Intent?, key: String): ArrayList<T>? =
        intent?.extras.getParcelableArrayListOrNull(key)

    fun getSerializableDate(intent: Intent?, key: String): Date? =
        intent?.extras.getSerializableDateOrNull(key)

    fun getExtra(intent: Intent?, key: String): Any? {
        // There is no containsKey check here; Bundle.get already gives null for a missing key, and
        // also for a key stored with a null value.
        return if (intent == null) null else intent.extras?.get(key)
    }

    fun getString(bundle: Bundle?, key: String): String? {
        return if (bundle != null && bundle.containsKey(key)) bundle.getString(key) else null
    }

    fun getInteger(bundle: Bundle?, key: String): Int? {
        // With the key present, -1 only comes back if the stored value is not an Int; a stored -1
        // looks the same.
        return if (bundle != null && bundle.containsKey(key)) bundle.getInt(key, -1) else null
    }

    fun getLong(bundle: Bundle?, key: String): Long? {
        return if (bundle != null && bundle.containsKey(key)) bundle.getLong(key, -1L) else null
    }

    fun getParcelable(bundle: Bundle?, key: String): Parcelable? {
        return if (bundle != null && bundle.containsKey(key)) bundle.getParcelable(key) else null
    }

    fun getBoolean(bundle: Bundle?, key: String): Boolean? {
        // Returning false after containsKey means either a stored false or a value of another
        // type.
        return if (bundle != null && bundle.containsKey(key)) bundle.getBoolean(key, false) else null
    }

    fun getStringArrayList(bundle: Bundle?, key: String): ArrayList<String>? {
        return if (bundle != null && bundle.containsKey(key)) bundle.getStringArrayList(key) else null
    }

    fun <T : Parcelable> getParcelableArrayList(bundle: Bundle?, key: String): ArrayList<T>? {
        return if (bundle != null && bundle.containsKey(key)) bundle.getParcelableArrayList(key) else null
    }

    fun getSerializableDate(bundle: Bundle?, key: String): Date? {
        if (bundle != null && bundle.containsKey(key)) {
            try {
                // A stored value of another type, or a stored null, makes the cast throw; it is
                // logged and the method falls through to null.
                return bundle.getSerializable(key) as Date
            } catch (exception: Throwable) {
                SundioLog.e(TAG, exception, true)
            }
        }
        return null
    }

    fun getExtra(bundle: Bundle?, key: String): Any? {
        return if (bundle == null) {
            null
        } else if (bundle.containsKey(key)) {
            bundle[key]
        } else {
            null
        }
    }

}
