/*
 * Orders flight services by departure date and time, in either direction, and sort rearranges a
 * given list in place with it. Flights that are null or carry no departure timestamp count as
 * equal among themselves. They always sort before flights that have one, even in descending order,
 * because validity is checked before the order field is read.
 */
package com.alsavex.myportal.modules.bookings.domain.comparators;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alsavex.myportal.modules.bookings.domain.entities.ServiceFlight;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BookingServiceFlightDateComparator implements Comparator<ServiceFlight> {

    /**
     * Holds the direction; compare treats anything except ASC as descending.
     */
    private final int order;

    public static final int ASC = 0;
    public static final int DESC = 1;

    /**
     * Lets lint restrict order parameters to ASC and DESC; with SOURCE retention it is gone at
     * runtime.
     */
    @IntDef(value = {ASC, DESC})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Order {
    }

    public static void sort(@NonNull List<ServiceFlight> bookings, @Order int order) {
        // Collections.sort is stable and needs a modifiable list, so flights with equal or missing
        // timestamps stay in input order.
        Collections.sort(bookings, new BookingServiceFlightDateComparator(order));
    }

    public BookingServiceFlightDateComparator(@Order int order) {
        this.order = order;
    }

    @Override
    public int compare(@NonNull ServiceFlight maybeFlight1, @NonNull ServiceFlight maybeFlight2) {

        boolean isBooking1Valid = isValidForCompare(maybeFlight1);
        boolean isBooking2Valid = isValidForCompare(maybeFlight2);

        if (!isBooking1Valid && !isBooking2Valid) {
            return 0;
        }

        // Example: with ASC, [14:00, null, 09:00] becomes [null, 09:00, 14:00], and with DESC it
        // becomes [null, 14:00, 09:00].
        if (!isBooking1Valid) {
            return -1;
        }

        if (!isBooking2Valid) {
            return +1;
        }

        if (order == ASC) {
            return maybeFlight1.getDepartureDateAndTime().compareTo(maybeFlight2.getDepartureDateAndTime());
        } else {
            // Descending order comes from swapping the two operands of compareTo.
            return maybeFlight2.getDepartureDateAndTime().compareTo(maybeFlight1.getDepartureDateAndTime());
        }
    }

    private boolean isValidForCompare(@Nullable ServiceFlight maybeFlight) {
        return (maybeFlight != null && maybeFlight.getDepartureDateAndTime() != null);
    }
}
