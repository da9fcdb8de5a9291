/*
 * Single stateless (SearchFilterOption) -> Int; checks run in order, so an option flagged as both
 * flight and bus gets 1. Options with equal keys keep their input order under a stable sort.
 */
package com.welriria.packages.search.presentation.fragments

import com.welriria.packages.search.domain.entities.SearchFilterOption
import kotlin.jvm.internal.Lambda

private object QuickSearchTransportTypeSortOrder : Lambda<Int>(1), Function1<SearchFilterOption, Int> {
    /**
     * Sort key that puts flight first, then bus, then self drive, with unknown types last at 4.
     */
    override fun invoke(searchFilterOption: SearchFilterOption): Int =
        when {
            searchFilterOption.isTransportTypeFlight -> 1
            searchFilterOption.isTransportTypeBus -> 2
            searchFilterOption.isTransportTypeSelfDrive -> 3
            else -> 4
        }
}
