/*
 * Builds the API search request from a domain request. Text fields pass straight through,
 * participants become birth-date strings relative to today, and the departure date plus its
 * flexibility become a start and end pair.
 */
package com.welriria.packages.search.domain.mappers

import com.welriria.core.classes.Mapper
import com.welriria.packages.search.data.datasource.api.entities.ApiSearchRequest
import com.welriria.packages.search.domain.entities.SearchRequest
import java.util.Date

class SearchRequestToApiSearchRequestMapper(private val today: Date) : Mapper<SearchRequest, ApiSearchRequest>() {

    override fun map(value: SearchRequest): ApiSearchRequest {
        val participantsMapper = ParticipantStageToStringDateMapper(today)
        val departureDate = value.departureDate
        val departureFlexibility = value.departureFlexibility
        // The range is sent only when both the date and the flexibility are present; if either is
        // missing, no departure date is sent at all. LocalDate.toString gives ISO yyyy-MM-dd text
        // for start and end.
        val departureRange = if (departureDate != null && departureFlexibility != null) {
            DateFlexibilityToLocalDateRangeMapper(departureDate).map(departureFlexibility).let {
                ApiSearchRequest.DepartureRange(
                    start = it.start.toString(),
                    end = it.endInclusive.toString()
                )
            }
        } else null

        return ApiSearchRequest(
            publicationCode = value.publicationCode,
            transportTypes = value.transportTypes,
            participants = participantsMapper.map(value.participants),
            destination = value.destination,
            duration = value.duration,
            departureDate = departureRange
        )
    }

}
