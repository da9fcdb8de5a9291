/*
 * Holds a result total with its filters and turns the selected filter options into a
 * SearchRequest. Each filter type is looked up in the first SearchFilter carrying it. Transport
 * types take every selected value, while destination, duration, departure date and flexibility
 * take only the first selected option. Participant values are converted by a mapper built with
 * today's date, and flexibility values by a separate mapper.
 */
package com.welriria.packages.search.domain.entities

import com.welriria.core.extensions.toLocalDateOrNull
import com.welriria.core.utils.DateUtils
import com.welriria.packages.search.domain.entities.SearchFilter.Type.DEPARTURE_DATE_SELECTED
import com.welriria.packages.search.domain.entities.SearchFilter.Type.DEPARTURE_FLEXIBILITY_SELECTED
import com.welriria.packages.search.domain.entities.SearchFilter.Type.DESTINATION
import com.welriria.packages.search.domain.entities.SearchFilter.Type.DURATION
import com.welriria.packages.search.domain.entities.SearchFilter.Type.PARTICIPANTS
import com.welriria.packages.search.domain.entities.SearchFilter.Type.TRANSPORT_TYPE
import com.welriria.packages.search.domain.mappers.DateFlexibilityToStringDateMapper
import com.welriria.packages.search.domain.mappers.ParticipantStageToStringDateMapper

data class Search(val total: Int, val filters: List<SearchFilter>) {

    /**
     * Only the first filter with a matching type is read. A type absent from filters yields an
     * empty list, not null, so callers need no null check.
     */
    fun getFilterOptions(type: SearchFilter.Type): List<SearchFilterOption> =
        filters.firstOrNull {
            it.type == type
        }?.options ?: emptyList()

    fun getSelectedFilterOptions(type: SearchFilter.Type): List<SearchFilterOption> =
        getFilterOptions(type).filter { it.isSelected }

    fun extractSearchRequest(publicationCode: String): SearchRequest {
        val dateFlexibilityToStringDateMapper = DateFlexibilityToStringDateMapper()
        val participantStageToStringDateMapper = ParticipantStageToStringDateMapper(DateUtils.today)
        val transportTypes = getSelectedFilterOptions(TRANSPORT_TYPE).map { it.value }
        val destinationCode = getSelectedFilterOptions(DESTINATION).firstOrNull()?.value

        // mapNotNull drops any participant option the mapper converts to null, so ageList can be
        // shorter than the selected participant options.
        val ageList =
            getSelectedFilterOptions(PARTICIPANTS).mapNotNull {
                participantStageToStringDateMapper.reverseMap(it.value)
            }
        val accomodations = getSelectedFilterOptions(DURATION).firstOrNull()?.value
        val departureDate = getSelectedFilterOptions(DEPARTURE_DATE_SELECTED).firstOrNull()?.value
        // No selected flexibility option leaves this null, and the mapper is then never called.
        val departureDateFlexibility =
            getSelectedFilterOptions(DEPARTURE_FLEXIBILITY_SELECTED).firstOrNull()?.let {
                dateFlexibilityToStringDateMapper.reverseMap(it.value)
            }
        return SearchRequest(
            publicationCode,
            transportTypes,
            ageList,
            destinationCode,
            accomodations,
            departureDate?.toLocalDateOrNull(),
            departureFlexibility = departureDateFlexibility
        )
    }
}
