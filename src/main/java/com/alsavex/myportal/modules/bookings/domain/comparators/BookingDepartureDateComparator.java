/*
 * Orders bookings by departure date, ascending or descending, and sort applies that order to a
 * list in place through Collections.sort. Bookings that are null or lack a departure date count as
 * equal to each other. They come before every dated booking in both directions, because that check
 * runs before the direction is applied.
 */
package com.alsavex.myportal.modules.bookings.domain.comparators;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alsavex.myportal.modules.bookings.domain.entities.Booking;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BookingDepartureDateComparator implements Comparator<Booking> {

    /**
     * Any value other than ASC is treated as descending, because compare only tests order == ASC.
     */
    private final int order;

    public static final int ASC = 0;
    public static final int DESC = 1;

    /**
     * Lets lint flag int arguments other than ASC or DESC; the SOURCE retention means the
     * annotation is not kept at runtime.
     */
    @IntDef(value = {ASC, DESC})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Order {
    }

    public static void sort(@NonNull List<Booking> bookings, @Order int order) {
        // Collections.sort is stable, so bookings with equal dates, and all undated ones, keep
        // their input order. The list must be modifiable.
        Collections.sort(bookings, new BookingDepartureDateComparator(order));
    }

    public BookingDepartureDateComparator(@Order int order) {
        this.order = order;
    }

    @Override
    public int compare(@NonNull Booking maybeBooking1, @NonNull Booking maybeBooking2) {

        boolean isBooking1Valid = isValidForCompare(maybeBooking1);
        boolean isBooking2Valid = isValidForCompare(maybeBooking2);

        if (!isBooking1Valid && !isBooking2Valid) {
            return 0;
        }

        // Example: ASC on [Mar, null, Jan] gives [null, Jan, Mar], and DESC gives [null, Mar,
        // Jan].
        if (!isBooking1Valid) {
            return -1;
        }

        if (!isBooking2Valid) {
            return +1;
        }

        if (order == ASC) {
            return maybeBooking1.getDepartureDate().compareTo(maybeBooking2.getDepartureDate());
        } else {
            // Descending order swaps the operands instead of negating the result.
            return maybeBooking2.getDepartureDate().compareTo(maybeBooking1.getDepartureDate());
        }
    }

    private boolean isValidForCompare(@Nullable Booking maybeBooking) {
        return (maybeBooking != null && maybeBooking.getDepartureDate() != null);
    }
}
