/*
 * Copies an API booking preference's id, code and description unchanged into a database preference
 * row; the mapper holds no state, so one instance can map any number of preferences.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.mappers

import com.alsavex.myportal.modules.bookings.data.datasource.api.entities.ApiBookingPreference
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBookingPreference
import com.welriria.core.classes.Mapper

class ApiBookingPreferenceToDBBookingPreferenceMapper :
    Mapper<ApiBookingPreference, DBBookingPreference>() {

    override fun map(value: ApiBookingPreference): DBBookingPreference =
        DBBookingPreference(
            preferenceId = value.preferenceId,
            code = value.code,
            description = value.description
        )
}
