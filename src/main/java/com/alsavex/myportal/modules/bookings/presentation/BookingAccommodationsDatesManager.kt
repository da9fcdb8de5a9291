/*
 * Builds one sorted list of accommodation stays from a booking's accommodation services, then
 * answers queries over it. The queries cover the current accommodation, the distinct
 * accommodations in stay order, the stays of one accommodation, and whether the stays span several
 * cities, regions, countries or accommodations. accommodationsDates is computed once at
 * construction, and every public method only reads it. The location checks cascade from city to
 * region to country when some accommodations lack the finer location.
 */
package com.alsavex.myportal.modules.bookings.presentation

import com.alsavex.myportal.modules.bookings.domain.entities.Accommodation
import com.alsavex.myportal.modules.bookings.domain.entities.Booking
import com.alsavex.myportal.modules.bookings.presentation.comparators.AccommodationWithDatesComparator
import com.alsavex.myportal.modules.bookings.presentation.entities.AccommodationWithDates
import com.welriria.core.data.exception.NotFoundException
import com.welriria.core.log.SundioLog
import java.util.Date

class BookingAccommodationsDatesManager(booking: Booking, accommodations: List<Accommodation>) {

    companion object {
        private const val TAG = "BookingAccoDatesManager"
    }

    private val bookingNumber = booking.bookingNumber

    /**
     * Built once when the object is created and sorted ascending by
     * AccommodationWithDatesComparator, so callers see entries in that order.
     */
    val accommodationsDates: List<AccommodationWithDates> = generateAccommodationDates(booking, accommodations)

    /**
     * Folds over accommodations, appending each one's entries to a shared mutable list, then sorts
     * the whole result once at the end.
     */
    private fun generateAccommodationDates(booking: Booking, accommodations: List<Accommodation>): List<AccommodationWithDates> =
            accommodations.fold(mutableListOf<AccommodationWithDates>(), { finalList, accommodation ->
                with (HashSet<AccommodationWithDates>()) {
                    with (booking.getAccommodationServices(accommodation.accommodationId)) {
                        // An accommodation without services gets a single entry with null dates
                        // only on a flight-only booking; otherwise it adds nothing and never
                        // appears in any query below.
                        if (isEmpty() && booking.isOnlyFlight) {
                            add(AccommodationWithDates(null, null, accommodation))
                        } else {
                            forEach {
                                add(AccommodationWithDates(it.startDate, it.endDate, accommodation))
                            }
                        }
                    }
                    // The set's iteration order is unspecified, which is fine because the final
                    // sortedWith sets the order.
                    finalList.addAll(this)
                }
                finalList
            }).sortedWith(AccommodationWithDatesComparator(AccommodationWithDatesComparator.Order.ASC))

    /**
     * Keeps the first occurrence of each accommodation while walking the sorted entries. For
     * entries A(stay 1), B(stay 2), A(stay 3) it returns [A, B], the distinct accommodations in
     * order of their earliest entry.
     */
    fun getAccommodationsOrdered() =
            with (HashSet<Accommodation>()) seen@{
                with (mutableListOf<Accommodation>()) {
                    accommodationsDates.forEach {
                        if (!this@seen.contains(it.accommodation)) {
                            add(it.accommodation)
                            this@seen.add(it.accommodation)
                        }
                    }
                    this
                }
            }

    /**
     * Filtering keeps the sorted order, and sorting again yields the same ascending order. Returns
     * an empty list for an id with no entries.
     */
    fun getAccommodationDates(accommodationId: Long): List<AccommodationWithDates> =
            accommodationsDates.filter { it.accommodation.accommodationId == accommodationId }.
                    sortedWith(AccommodationWithDatesComparator(AccommodationWithDatesComparator.Order.ASC))

    /**
     * Picks the first accommodation whose stay ends after currentDate: the one of today, or the
     * next one. If none exists, such as when every stay has ended or has null dates, it falls back
     * to the first entry. It returns null only when accommodationsDates is empty.
     */
    fun getCurrentAccommodation(currentDate: Date): Accommodation? =
        (accommodationsDates.firstOrNull { it.endDate?.let { currentDate.before(it) } ?: false }?.accommodation
                ?: accommodationsDates.firstOrNull()?.accommodation).also {
            // Logs twice on a miss: once as debug text and once as an error wrapping
            // NotFoundException.
            if (it == null) {
                SundioLog.d(TAG, "the booking [$bookingNumber] has no current accommodation on [$currentDate]")
                SundioLog.e(TAG, NotFoundException("the booking [$bookingNumber] has no current accommodation on [$currentDate]"), true)
            }
        }

    /**
     * Several stays of one accommodation share the same Accommodation, so returning the first
     * match suffices; null when the id has no entry.
     */
    fun getAccommodation(accommodationId: Long): Accommodation? =
            accommodationsDates.firstOrNull { it.accommodation.accommodationId == accommodationId }?.accommodation

    /**
     * Counts entries, not accommodations, so two stays at one place pass the size check. For
     * cities 5 and null, the set is {5}, of size 1. Because a null city is present, the answer
     * then comes from isMultipleRegionsBooking.
     */
    fun isMultipleCitiesBooking(): Boolean {
        if (accommodationsDates.size > 1) {
            with (HashSet<Long?>()) {
                val cities = accommodationsDates.map { it.accommodation.city }
                cities.filterNotNull().
                        map { it.cityId }.
                        forEach(this::add)
                if (size > 1) {
                    return true
                }
                // Unknown cities: fall back to comparing regions
                if (cities.contains(null)) {
                    return isMultipleRegionsBooking()
                }
            }
        }
        return false
    }

    /**
     * Same rule one level up: distinct known regionIds above one gives true; otherwise a null
     * region defers to isMultipleCountryBooking.
     */
    fun isMultipleRegionsBooking(): Boolean {
        if (accommodationsDates.size > 1) {
            with (HashSet<Long?>()) {
                val regions = accommodationsDates.map { it.accommodation.region }
                regions.filterNotNull().
                        map { it.regionId }.
                        forEach(this::add)
                if (size > 1) {
                    return true
                }
                // Unknown regions: fall back to comparing countries
                if (regions.contains(null)) {
                    return isMultipleCountryBooking()
                }
            }
        }
        return false
    }

    /**
     * Last level, with no fallback: null countries are ignored, so entries whose countries are all
     * null give false.
     */
    fun isMultipleCountryBooking(): Boolean {
        if (accommodationsDates.size > 1) {
            with (HashSet<Long?>()) {
                accommodationsDates.map { it.accommodation.country }.
                        filterNotNull().
                        map { it.countryId }.
                        forEach(this::add)
                if (size > 1) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Two stays at the same accommodationId give false; the size check alone only rules out zero
     * or one entry.
     */
    fun isMultipleAccommodationsBooking(): Boolean {
        if (accommodationsDates.size > 1) {
            with (HashSet<Any>()) {
                accommodationsDates.map { it.accommodation.accommodationId }.
                        forEach(this::add)
                if (size > 1) {
                    return true
                }
            }
        }
        return false
    }
}
