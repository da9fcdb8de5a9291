/*
 * Copies a stored excursion into the domain Excursion field by field, with no conversion and no
 * defaults applied.
 */
package com.alsavex.myportal.modules.bookings.domain.mappers

import com.alsavex.myportal.modules.bookings.domain.entities.Excursion
import com.alsavex.myportal.modules.data.datasource.db.entities.DBExcursion
import com.welriria.core.classes.Mapper

internal class DBExcursionToExcursionMapper: Mapper<DBExcursion, Excursion>() {

    /**
     * All fields are copied unchanged.
     */
    override fun map(value: DBExcursion): Excursion {
        // Named arguments tie each value to the same-named parameter, so reordering the Excursion
        // constructor does not mix fields up here.
        return Excursion(
            excursionId = value.excursionId,
            name = value.name,
            description = value.description,
            imageUrl = value.imageUrl,
            excursionUrl = value.excursionUrl,
            position = value.position,
        )
    }

}
