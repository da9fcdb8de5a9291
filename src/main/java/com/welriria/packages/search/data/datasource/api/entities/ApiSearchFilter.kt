/*
 * Gson model of one search filter: which filter it is, whether several options may be picked, and
 * its options read from the JSON "values" array.
 */
package com.welriria.packages.search.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ApiSearchFilter(
    @SerializedName("type")
    @Expose
    val type: Type?,

    @SerializedName("isMultiselectable")
    @Expose
    val isMultiselectable: Boolean?,

    @SerializedName("values")
    @Expose
    val options: List<ApiSearchFilterOption>?,
) {
    /**
     * Serialized names match the keys inside SearchApiManager's filter[...] query parameters; Gson
     * leaves type null for an unknown name.
     */
    enum class Type {
        @SerializedName("Participants")
        PARTICIPANTS,

        @SerializedName("DurationGroup")
        DURATION,

        @SerializedName("Destination")
        DESTINATION,

        @SerializedName("DepartureDate")
        DEPARTURE_DATE,

        @SerializedName("TransportType")
        TRANSPORT_TYPE,
    }
}
