/*
 * Groups facility descriptions under one type; the list can only be read as a copy and only grows
 * through addFacility, which also changes what equals and hashCode see.
 */
package com.alsavex.myportal.modules.bookings.domain.entities

data class AccommodationFacility(val typeOfFacility: String? = null, private val facilities: MutableList<String> = mutableListOf()) {
    fun getFacilities(): List<String> = facilities.toList()
    val isGeneralTypeOfFacility get() = typeOfFacility != null && typeOfFacility.equals("GeneralFacility", ignoreCase = true)
    val isFacilitiesEmpty get() = facilities.isEmpty()

    fun addFacility(facilityDescription: String) {
        facilities.add(facilityDescription)
    }
}
