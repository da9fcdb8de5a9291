/*
 * Describes one search filter as its kind together with the options it offers.
 */
package com.welriria.packages.search.data.entities

data class DataSearchFilter(
    val type: Type,
    val options: List<DataSearchFilterOption>
) {
    /**
     * Unlike the API type, this also covers the two *_SELECTED kinds.
     */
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
