/*
 * Translates filter types between the data and domain enums one to one, matching constants of the
 * same name in both directions.
 */
package com.welriria.packages.search.domain.mappers

import com.welriria.core.classes.Mapper
import com.welriria.packages.search.data.entities.DataSearchFilter
import com.welriria.packages.search.domain.entities.SearchFilter

class DataSearchFilterTypeToSearchFilterTypeMapper : Mapper<DataSearchFilter.Type, SearchFilter.Type>() {

    override fun map(value: DataSearchFilter.Type): SearchFilter.Type {
        // The when is used as an expression with no else branch, so it must name every constant;
        // adding a type to DataSearchFilter.Type will not compile until it gets a case here.
        return when (value) {
            DataSearchFilter.Type.PARTICIPANTS -> SearchFilter.Type.PARTICIPANTS
            DataSearchFilter.Type.DURATION -> SearchFilter.Type.DURATION
            DataSearchFilter.Type.DESTINATION -> SearchFilter.Type.DESTINATION
            DataSearchFilter.Type.DEPARTURE_DATE -> SearchFilter.Type.DEPARTURE_DATE
            DataSearchFilter.Type.TRANSPORT_TYPE -> SearchFilter.Type.TRANSPORT_TYPE
            DataSearchFilter.Type.DEPARTURE_FLEXIBILITY_SELECTED -> SearchFilter.Type.DEPARTURE_FLEXIBILITY_SELECTED
            DataSearchFilter.Type.DEPARTURE_DATE_SELECTED -> SearchFilter.Type.DEPARTURE_DATE_SELECTED
        }
    }

    fun reverseMap(value: SearchFilter.Type): DataSearchFilter.Type {
        // This is the mirror of map; keep the two tables matched so that reverseMap(map(t))
        // returns t for every type.
        return when (value) {
            SearchFilter.Type.PARTICIPANTS -> DataSearchFilter.Type.PARTICIPANTS
            SearchFilter.Type.DURATION -> DataSearchFilter.Type.DURATION
            SearchFilter.Type.DESTINATION -> DataSearchFilter.Type.DESTINATION
            SearchFilter.Type.DEPARTURE_DATE -> DataSearchFilter.Type.DEPARTURE_DATE
            SearchFilter.Type.TRANSPORT_TYPE -> DataSearchFilter.Type.TRANSPORT_TYPE
            SearchFilter.Type.DEPARTURE_FLEXIBILITY_SELECTED -> DataSearchFilter.Type.DEPARTURE_FLEXIBILITY_SELECTED
            SearchFilter.Type.DEPARTURE_DATE_SELECTED -> DataSearchFilter.Type.DEPARTURE_DATE_SELECTED
        }
    }

}
