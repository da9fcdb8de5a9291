/*
 * Orders bus services by departure date and time, ascending or descending, and sort applies that
 * order to a list in place. A service that is null or has no departure timestamp counts as equal
 * to any other such service. It is placed ahead of every timed service whichever direction is
 * chosen, since that test comes first in compare.
 */
package com.alsavex.myportal.modules.bookings.domain.comparators;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alsavex.myportal.modules.bookings.domain.entities.ServiceBus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BookingServiceBusDateComparator implements Comparator<ServiceBus> {

    /**
     * Only ASC gives ascending order; DESC or any other int gives descending.
     */
    private final int order;

    public static final int ASC = 0;
    public static final int DESC = 1;

    /**
     * An IntDef with SOURCE retention, used by lint to check the order arguments; it has no effect
     * at runtime.
     */
    @IntDef(value = {ASC, DESC})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Order {}

    public static void sort(@NonNull List<ServiceBus> services, @Order int order) {
        // Sorts in place and stably, so buses with the same timestamp keep their relative
        // positions.
        Collections.sort(services, new BookingServiceBusDateComparator(order));
    }

    public BookingServiceBusDateComparator(@Order int order) {
        this.order = order;
    }

    @Override
    public int compare(@NonNull ServiceBus maybeService1, @NonNull ServiceBus maybeService2) {
        boolean isBooking1Valid = isValidForCompare(maybeService1);
        boolean isBooking2Valid = isValidForCompare(maybeService2);

        if (!isBooking1Valid && !isBooking2Valid) {
            return 0;
        }

        // Example: for [10:00, null, 08:00], ASC gives [null, 08:00, 10:00] and DESC gives [null,
        // 10:00, 08:00].
        if (!isBooking1Valid) {
            return -1;
        }

        if (!isBooking2Valid) {
            return +1;
        }

        if (order == ASC) {
            return maybeService1.getDepartureDateAndTime().compareTo(maybeService2.getDepartureDateAndTime());
        } else {
            // Reversing the operands gives descending order without negating a compareTo result.
            return maybeService2.getDepartureDateAndTime().compareTo(maybeService1.getDepartureDateAndTime());
        }
    }

    private boolean isValidForCompare(@Nullable ServiceBus maybeBooking) {
        return (maybeBooking != null && maybeBooking.getDepartureDateAndTime() != null);
    }
}
