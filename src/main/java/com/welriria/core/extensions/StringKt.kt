/*
 * Turns strings into hashes, accent-free text, locales, Gson-decoded lists, maps and enums, and
 * date-time values. Each converter has a throwing form that replaces any failure with a bare
 * IllegalArgumentException. Its OrNull twin catches that exception and returns null, and the list
 * and map OrEmpty variants build on OrNull. The hash functions are the exception: they log the
 * failure and return the input unchanged.
 */
package com.welriria.core.extensions

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.welriria.core.log.SundioLog
import java.lang.reflect.Type
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.Normalizer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime

fun String.toMD5Hash(): String {
    return try {
        // Digests the string's UTF-8 bytes, Kotlin's default for toByteArray, into 32 lowercase
        // hex characters. If MD5 is unavailable, the receiver is returned unhashed.
        val md = MessageDigest.getInstance("MD5")
        val array = md.digest(toByteArray())
        val sb = StringBuffer()
        for (i in array.indices) {
            // Masking with 0xFF maps the signed byte into 0–255, so -1 prints as ff rather than
            // ffffffff. A single digit such as a gets a leading 0, keeping two characters per
            // byte.
            val hex = Integer.toHexString(0xFF and array[i].toInt())
            if (hex.length == 1) {
                sb.append("0")
            }
            sb.append(hex)
        }
        sb.toString()
    } catch (ex: NoSuchAlgorithmException) {
        SundioLog.e("StringExtensions", ex, true)
        this
    }
}

fun String.toSHA1Hash(): String {
    return try {
        val md = MessageDigest.getInstance("SHA-1").apply {
            val text = this@toSHA1Hash.toByteArray(Charset.forName("UTF-8"))
            update(text, 0, text.size)
        }
        val digest = md.digest()
        val sb = StringBuilder()
        for (b in digest) {
            // %02X pads each byte to two uppercase digits, giving 40 characters for SHA-1, unlike
            // the lowercase MD5 output.
            sb.append(String.format("%02X", b))
        }
        sb.toString()
    } catch (e: Exception) {
        SundioLog.e("StringExtensions", e, true)
        this
    }
}

fun String.removeDiacritics(): String {
    // NFD splits an accented letter into its base letter plus combining marks, which this regex
    // deletes. For example, " Café " trims to "Café", decomposes to e plus an acute mark, and ends
    // as "Cafe".
    val regex = Regex("\\p{InCombiningDiacriticalMarks}+")
    return regex.replace(
        Normalizer.normalize(this.trim(), Normalizer.Form.NFD),
        ""
    )
}

@Throws(IllegalArgumentException::class)
fun String.toLocale(): Locale {
    return try {
        // Any exception is rethrown as an IllegalArgumentException with no message or cause.
        Locale.forLanguageTag(this)
    } catch (e: Exception) {
        throw IllegalArgumentException()
    }
}

fun String.toLocaleOrNull(): Locale? {
    return try {
        this.toLocale()
    } catch (e: Exception) {
        null
    }
}

@Throws(IllegalArgumentException::class)
inline fun <reified T> String.toList(gson: Gson = Gson()): List<T> {
    return try {
        // The anonymous TypeToken subclass over reified T keeps the full List<T> type at runtime,
        // so Gson builds elements of T.
        val listType: Type = object : TypeToken<List<T>>() {}.type
        gson.fromJson(this, listType)
    } catch (e: Exception) {
        throw IllegalArgumentException()
    }
}

inline fun <reified T> String.toListOrNull(gson: Gson = Gson()): List<T>? {
    return try {
        this.toList<T>(gson)
    } catch (e: Exception) {
        null
    }
}

inline fun <reified T> String.toListOrEmpty(gson: Gson = Gson()): List<T> {
    return this.toListOrNull<T>(gson) ?: emptyList()
}

@Throws(IllegalArgumentException::class)
inline fun <reified K, reified V> String.toMap(gson: Gson = Gson()): Map<K, V> {
    return try {
        // This uses the same reified TypeToken as toList. JSON object keys arrive as text, and
        // Gson converts them to K.
        val mapType: Type = object : TypeToken<Map<K, V>>() {}.type
        gson.fromJson(this, mapType)
    } catch (e: Exception) {
        throw IllegalArgumentException()
    }
}

inline fun <reified K, reified V> String.toMapOrNull(gson: Gson = Gson()): Map<K, V>? {
    return try {
        this.toMap<K, V>(gson)
    } catch (e: Exception) {
        null
    }
}

inline fun <reified K, reified V> String.toMapOrEmpty(gson: Gson = Gson()): Map<K, V> {
    return this.toMapOrNull<K, V>(gson) ?: emptyMap()
}

@Throws(IllegalArgumentException::class)
fun <T : Enum<T>> String.toEnum(classOfT: Class<T>, gson: Gson = Gson()): T {
    return try {
        // The receiver is read as JSON, so Gson's enum handling matches it against constant names
        // or @SerializedName values.
        gson.fromJson(this, classOfT)
    } catch (e: Exception) {
        throw IllegalArgumentException()
    }
}

fun <T : Enum<T>> String.toEnumOrNull(classOfT: Class<T>, gson: Gson = Gson()): T? {
    return try {
        this.toEnum(classOfT, gson)
    } catch (e: Exception) {
        null
    }
}

@Throws(IllegalArgumentException::class)
fun String.toLocalDateTime(): LocalDateTime {
    return try {
        // Accepts only ISO local date-time text, yyyy-MM-ddTHH:mm with optional seconds, and
        // rejects zone offsets.
        LocalDateTime.parse(this)
    } catch (e: Exception) {
        throw IllegalArgumentException()
    }
}

fun String.toLocalDateTimeOrNull(): LocalDateTime? {
    return try {
        this.toLocalDateTime()
    } catch (e: Exception) {
        null
    }
}

@Throws(IllegalArgumentException::class)
fun String.toLocalDate(): LocalDate {
    return try {
        LocalDate.parse(this)
    } catch (e: Exception) {
        throw IllegalArgumentException()
    }
}

fun String.toLocalDateOrNull(): LocalDate? {
    return try {
        this.toLocalDate()
    } catch (e: Exception) {
        null
    }
}

@Throws(IllegalArgumentException::class)
fun String.toLocalTime(): LocalTime {
    return try {
        LocalTime.parse(this)
    } catch (e: Exception) {
        throw IllegalArgumentException()
    }
}

fun String.toLocalTimeOrNull(): LocalTime? {
    return try {
        this.toLocalTime()
    } catch (e: Exception) {
        null
    }
}

@Throws(IllegalArgumentException::class)
fun String.toDate(pattern: String = "yyyy-MM-dd'T'HH:mm:ss"): Date {
    return try {
        // A fresh SimpleDateFormat is built per call with the default locale and time zone. It is
        // lenient, so out-of-range fields roll over, and trailing text after a match can go
        // unread.
        SimpleDateFormat(pattern).parse(this)
    } catch (e: Exception) {
        throw IllegalArgumentException()
    }
}

fun String.toDateOrNull(pattern: String = "yyyy-MM-dd'T'HH:mm:ss"): Date? {
    return try {
        this.toDate(pattern)
    } catch (e: Exception) {
        null
    }
}
