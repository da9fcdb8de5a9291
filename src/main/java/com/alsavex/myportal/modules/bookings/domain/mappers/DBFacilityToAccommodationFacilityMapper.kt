package com.alsavex.myportal.modules.bookings.domain.mappers

import com.alsavex.myportal.modules.bookings.domain.entities.AccommodationFacility
import com.alsavex.myportal.modules.data.datasource.db.entities.DBFacility
import com.welriria.core.classes.Mapper

internal class DBFacilityToAccommodationFacilityMapper: Mapper<DBFacility, AccommodationFacility>() {

    /**
     * A null description gives a facility with no entries, not a skipped facility.
     */
    override fun map(value: DBFacility): AccommodationFacility {
        val facility = AccommodationFacility(typeOfFacility = value.facilityType)
        value.description?.let { facility.addFacility(it) }
        return facility
    }


    // Groups facilities of the same type into a single entry
    override fun map(values: Collection<DBFacility>?): List<AccommodationFacility> {

        // indexTable maps each facilityType to its position in result, so the output keeps
        // first-seen type order. Types "pool", "wifi", "pool" give two entries, with "pool" at
        // index 0 holding both descriptions.
        val result = mutableListOf<AccommodationFacility>()
        val indexTable = hashMapOf<String?, Int>()

        values?.forEach {
            val index = indexTable[it.facilityType]
            if(index != null)  {

                val facility = result[index]
                // Here a null description adds no entry, as map(it) does for the first
                // occurrence of a type.
                it.description?.let { description -> facility.addFacility(description) }
                result[index] = facility
            }
            else {

                result.add(map(it))
                indexTable[it.facilityType] = result.size - 1

            }

        }

        return result
    }


}
