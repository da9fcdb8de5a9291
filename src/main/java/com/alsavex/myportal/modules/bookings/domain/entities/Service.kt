/*
 * Represents one booked service in which every field may be absent, and classifies it by comparing
 * typeOfService, ignoring case, against fixed type names. Each flag is computed on every read
 * rather than stored, so it always reflects the current values. The baggage direction also depends
 * on the code prefix, and is checked only after the type matches Luggage.
 */
package com.alsavex.myportal.modules.bookings.domain.entities

import java.util.Date

/**
 * Every property defaults to null, so Service() is valid; equals, hashCode and copy cover only
 * these constructor properties, not the derived flags.
 */
data class Service(
    val bookingNumber: Long? = null,
    val serviceId: Long? = null,
    val productId: Long? = null,
    val code: String? = null,
    val name: String? = null,
    val typeDescription: String? = null,
    val typeOfService: String? = null,
    val serviceLevel: String? = null,
    val startDate: Date? = null,
    val endDate: Date? = null,
    val participants: List<Participant>? = null
) {

    /**
     * A null typeOfService makes every type flag false, because the literal is the receiver and
     * comparing it with null gives false.
     */
    val isAccommodationType: Boolean
        get() = "Accommodation".equals(typeOfService, ignoreCase = true)

    val isOtherType: Boolean
        get() = "Service".equals(typeOfService, ignoreCase = true)

    val isInsurance: Boolean
        get() = "Insurance".equals(typeOfService, ignoreCase = true)

    val isBaggage: Boolean
        get() = "Luggage".equals(typeOfService, ignoreCase = true)


    val isSkiLesson: Boolean
        get() = "SkiLesson".equals(typeOfService, ignoreCase = true)

    val isSkiMaterial: Boolean
        get() = "SkiMaterial".equals(typeOfService, ignoreCase = true)

    val isSkiPass: Boolean
        get() = "SkiPass".equals(typeOfService, ignoreCase = true)

    val isCarRental: Boolean
        get() = "CarRental".equals(typeOfService, ignoreCase = true)

    val isOnlyFlight: Boolean
        get() = "OnlyFlightRequiredService".equals(typeOfService, ignoreCase = true)

    /**
     * For example, type "luggage" with code "LUGGAGEIN_1" gives true; the prefix check is
     * case-sensitive, unlike the type check, so code "luggagein" gives false.
     */
    val isInboundBaggage: Boolean
        get() {
            var inbound = false
            if (isBaggage) {
                if (code != null) {
                    inbound = code.startsWith("LUGGAGEIN")
                }
            }
            return inbound
        }

    /**
     * Gives false for any non-Luggage type even if the code starts with LUGGAGEOUT; a luggage code
     * matching neither prefix leaves both direction flags false.
     */
    val isOutboundBaggage: Boolean
        get() {
            var outbound = false
            if (isBaggage) {
                if (code != null) {
                    outbound = code.startsWith("LUGGAGEOUT")
                }
            }
            return outbound
        }

}
