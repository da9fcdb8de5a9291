/*
 * Groups a filter's options under one Type, the key Search uses to find it.
 */
package com.welriria.packages.search.domain.entities

data class SearchFilter(val type: Type, val options: List<SearchFilterOption>) {

    enum class Type {
        PARTICIPANTS,
        DURATION,
        DESTINATION,
        TRANSPORT_TYPE,
        DEPARTURE_DATE,
        DEPARTURE_DATE_SELECTED,
        DEPARTURE_FLEXIBILITY_SELECTED
    }
}
