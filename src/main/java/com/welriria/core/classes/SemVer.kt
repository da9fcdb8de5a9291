package com.welriria.core.classes

/**
 * A version as major.minor.patch; toString gives that same text, so it can be stored and read
 * back with toSemVer.
 */
data class SemVer(val major: Int, val minor: Int, val patch: Int) {

    /**
     * The parts of a version, from the most to the least significant.
     */
    enum class Version {
        MAJOR,
        MINOR,
        PATCH
    }

    override fun toString(): String = toString(Version.PATCH)

    /**
     * Only the parts down to upToVersion, so MINOR gives "1.2" for 1.2.3.
     */
    fun toString(upToVersion: Version): String = when (upToVersion) {
        Version.MAJOR -> "$major"
        Version.MINOR -> "$major.$minor"
        Version.PATCH -> "$major.$minor.$patch"
    }
}

/**
 * Missing parts default to zero, so "2" gives 2.0.0; the patch keeps only its first digit run, so
 * "3-beta" gives 3.
 */
fun String.toSemVer(): SemVer {
    val numbers = this.split('.')
    if (numbers.isEmpty()) {
        throw IllegalArgumentException("The string must be at lest a number".toString())
    }
    val major = numbers[0].toInt()
    val minor = if (numbers.getOrNull(1) != null) numbers[1].toInt() else 0
    val patch = if (numbers.getOrNull(2) != null) {
        Regex("\\d+").findAll(numbers[2]).firstOrNull()?.value?.toInt() ?: throw NumberFormatException()
    } else {
        0
    }
    return SemVer(major, minor, patch)
}

/**
 * Any parse failure, or a null receiver, yields null instead of throwing.
 */
fun String?.toSemVerOrNull(): SemVer? {
    return try {
        this?.toSemVer()
    } catch (ex: Exception) {
        null
    }
}
