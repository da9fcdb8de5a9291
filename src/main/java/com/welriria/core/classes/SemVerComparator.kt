/*
 * Orders SemVer values part by part, most significant first, and stops after upToVersion, so lower
 * parts are ignored. With MINOR, 1.2.3 and 1.2.9 compare equal, while 1.3.0 is greater.
 */
package com.welriria.core.classes

class SemVerComparator(val upToVersion: SemVer.Version = SemVer.Version.PATCH) : Comparator<SemVer> {

    override fun compare(o1: SemVer?, o2: SemVer?): Int {
        if (o1 == null && o2 == null) {
            return 0
        }
        // A null sorts before any version, and two nulls are equal.
        if (o1 == null) {
            return -1
        }
        if (o2 == null) {
            return 1
        }

        if (o1.major > o2.major) {
            return 1
        } else if (o1.major < o2.major) {
            return -1
        }

        if (this.upToVersion == SemVer.Version.MAJOR) {
            return 0
        }

        if (o1.minor > o2.minor) {
            return 1
        } else if (o1.minor < o2.minor) {
            return -1
        }

        if (this.upToVersion == SemVer.Version.MINOR) {
            return 0
        }

        if (o1.patch > o2.patch) {
            return 1
        } else if (o1.patch < o2.patch) {
            return -1
        }

        return 0
    }
}
