/*
 * Bundles one booking, a list of accommodations and a reference date into a single value whose
 * equality and hash code both come from all three fields.
 */
package com.alsavex.myportal.modules.bookings.presentation.entities;

import com.alsavex.myportal.modules.bookings.domain.entities.Accommodation;
import com.alsavex.myportal.modules.bookings.domain.entities.Booking;

import java.util.Date;
import java.util.List;
import java.util.Objects;

public class BookingAccommodationsAndTodayResult {

    private Booking booking;
    private List<Accommodation> accommodations;
    private Date today;

    /**
     * Stores the given references as they are, so a null for any argument is kept and later
     * compared as null.
     */
    public BookingAccommodationsAndTodayResult(Booking booking, List<Accommodation> accommodations, Date today) {
        this.booking = booking;
        this.accommodations = accommodations;
        this.today = today;
    }

    public Booking getBooking() {
        return booking;
    }

    public List<Accommodation> getAccommodations() {
        return accommodations;
    }

    public Date getToday() {
        return today;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BookingAccommodationsAndTodayResult that = (BookingAccommodationsAndTodayResult) o;
        // Fields are compared through their getters with Objects.equals, so two null fields match,
        // and the lists match only when their elements are equal in the same order.
        return Objects.equals(getBooking(), that.getBooking()) &&
                Objects.equals(getAccommodations(), that.getAccommodations()) &&
                Objects.equals(getToday(), that.getToday());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getBooking(), getAccommodations(), getToday());
    }
}
