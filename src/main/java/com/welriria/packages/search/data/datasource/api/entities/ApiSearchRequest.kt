/*
 * Search parameters that SearchApiManager turns into query strings; empty lists and null fields
 * leave that filter unsent.
 */
package com.welriria.packages.search.data.datasource.api.entities

data class ApiSearchRequest(
    val publicationCode: String,
    val transportTypes: List<String>,
    val participants: List<String>,
    val destination: String?,
    val duration: String?,
    val departureDate: DepartureRange?,
) {
    /**
     * Sent as the single string "start,end".
     */
    data class DepartureRange(
        val start: String,
        val end: String,
    )
}
