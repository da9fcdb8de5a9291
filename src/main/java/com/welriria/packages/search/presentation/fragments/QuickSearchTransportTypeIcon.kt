/*
 * Maps a transport-type filter option to a drawable resource id: flight to an airplane, bus to a
 * bus, self drive to a car. A single stateless object, so the same instance serves every option
 * wherever a (SearchFilterOption?) -> Int is expected.
 */
package com.welriria.packages.search.presentation.fragments

import com.welriria.packages.R
import com.welriria.packages.search.domain.entities.SearchFilterOption
import kotlin.jvm.internal.Lambda

private object QuickSearchTransportTypeIcon : Lambda<Int>(1), Function1<SearchFilterOption?, Int> {
    /**
     * A null option or an unknown type gets the airplane icon, the same as a flight.
     */
    override fun invoke(searchFilterOption: SearchFilterOption?): Int =
        when {
            // Checks run in order, so an option matching several types gets the first icon.
            searchFilterOption?.isTransportTypeFlight == true ->
                R.drawable.m_icon__airplane
            searchFilterOption?.isTransportTypeBus == true ->
                R.drawable.m_icon__bus
            searchFilterOption?.isTransportTypeSelfDrive == true ->
                R.drawable.m_icon__car
            else ->
                R.drawable.m_icon__airplane
        }
}
