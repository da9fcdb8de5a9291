/*
 * Strict comparisons of SemVer values, delegated to a comparator the caller chooses.
 */
package com.welriria.core.extensions

import com.welriria.core.classes.SemVer

/**
 * The comparator decides how deep the comparison goes, so with a MINOR SemVerComparator 1.2.3 is
 * not less than 1.2.9.
 */
fun SemVer.isLessThan(other: SemVer, comparator: Comparator<SemVer>): Boolean =
    comparator.compare(this, other) < 0

/**
 * A comparator result of 0 makes both functions return false.
 */
fun SemVer.isGreaterThan(other: SemVer, comparator: Comparator<SemVer>): Boolean =
    comparator.compare(this, other) > 0
