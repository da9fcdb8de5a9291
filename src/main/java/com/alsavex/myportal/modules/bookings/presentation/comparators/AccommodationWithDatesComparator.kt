/*
 * Orders AccommodationWithDates by startDate, ascending or descending according to the Order fixed
 * at construction. Entries with a null startDate sort before dated ones in both orders, and two
 * nulls compare as equal.
 */
package com.alsavex.myportal.modules.bookings.presentation.comparators

import com.alsavex.myportal.modules.bookings.presentation.entities.AccommodationWithDates

class AccommodationWithDatesComparator(private val order: Order) : Comparator<AccommodationWithDates> {
    override fun compare(accoDates1: AccommodationWithDates, accoDates2: AccommodationWithDates): Int {
        return if (accoDates1.startDate == null && accoDates2.startDate == null) {
            0
        } else if (accoDates1.startDate == null) {
            -1
        } else if (accoDates2.startDate == null) {
            1
        } else if (order == Order.ASC) {
            accoDates1.startDate!!.compareTo(accoDates2.startDate!!)
        } else {
            // Swapping the operands reverses the order, so a later date gives a negative result
            // and comes first.
            accoDates2.startDate!!.compareTo(accoDates1.startDate!!)
        }
    }

    enum class Order {
        ASC,
        DESC
    }
}
