/*
 * Translates API filter kinds into database filter kinds one-to-one by name.
 */
package com.welriria.packages.search.data.mappers

import com.welriria.core.classes.Mapper
import com.welriria.packages.data.datasource.db.entities.DBSearchFilter
import com.welriria.packages.search.data.datasource.api.entities.ApiSearchFilter

class ApiSearchFilterTypeToDBSearchFilterTypeMapper :
    Mapper<ApiSearchFilter.Type, DBSearchFilter.Type>() {

    /**
     * A missing (null) API type is skipped by the caller before mapping.
     */
    override fun map(value: ApiSearchFilter.Type): DBSearchFilter.Type =
        when (value) {
            ApiSearchFilter.Type.PARTICIPANTS -> DBSearchFilter.Type.PARTICIPANTS
            ApiSearchFilter.Type.DURATION -> DBSearchFilter.Type.DURATION
            ApiSearchFilter.Type.DESTINATION -> DBSearchFilter.Type.DESTINATION
            ApiSearchFilter.Type.DEPARTURE_DATE -> DBSearchFilter.Type.DEPARTURE_DATE
            ApiSearchFilter.Type.TRANSPORT_TYPE -> DBSearchFilter.Type.TRANSPORT_TYPE
        }
}
