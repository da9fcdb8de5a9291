/*
 * Holds the inputs for a package search, with participants given as stages and an optional
 * departure date with its flexibility.
 */
package com.welriria.packages.search.domain.entities

import org.threeten.bp.LocalDate

data class SearchRequest(
    val publicationCode: String,
    val transportTypes: List<String>,
    val participants: List<ParticipantStage>,
    val destination: String?,
    val duration: String?,
    val departureDate: LocalDate?,
    val departureFlexibility: DateFlexibility?
)
