/*
 * Static checks that tell whether a bus or flight service carries real arrival and departure
 * times. Both public overloads return false for a null service and otherwise delegate to one
 * private helper. The helper returns false when either date is null, or when both times fall
 * exactly on midnight in the default time zone.
 */
package com.alsavex.myportal.modules.bookings.presentation.utils;

import com.alsavex.myportal.modules.bookings.domain.entities.ServiceBus;
import com.alsavex.myportal.modules.bookings.domain.entities.ServiceFlight;

import java.util.Calendar;
import java.util.Date;

public final class ServiceUtils {

  /**
   * Throwing here stops instances from being created, even through reflection.
   */
  private ServiceUtils() {
    throw new AssertionError();
  }

  public static boolean hasValidArrivalAndDepartureTimes(ServiceBus serviceBus) {
    if (serviceBus == null) return false;

    return areArrivalAndDepartureTimesValid(
        serviceBus.getArrivalDateAndTime(),
        serviceBus.getDepartureDateAndTime()
    );
  }

  public static boolean hasValidArrivalAndDepartureTimes(ServiceFlight serviceFlight) {
    if (serviceFlight == null) return false;

    return areArrivalAndDepartureTimesValid(
        serviceFlight.getArrivalDateAndTime(),
        serviceFlight.getDepartureDateAndTime()
    );
  }

  private static boolean areArrivalAndDepartureTimesValid(Date arrivalDate, Date departureDate) {
    boolean areTimesValid;

    if (arrivalDate != null && departureDate != null) {

      // Calendar.getInstance uses the device's default time zone and locale, so the hour and
      // minute read below depend on them.
      Calendar arrivalCalendar = Calendar.getInstance();
      arrivalCalendar.setTime(arrivalDate);

      Calendar departureCalendar = Calendar.getInstance();
      departureCalendar.setTime(departureDate);

      int arrivalHour = arrivalCalendar.get(Calendar.HOUR_OF_DAY);
      int arrivalMinute = arrivalCalendar.get(Calendar.MINUTE);

      int departureHour = departureCalendar.get(Calendar.HOUR_OF_DAY);
      int departureMinute = departureCalendar.get(Calendar.MINUTE);

      // Only hour and minute are compared; the date part is ignored. Example: arrival 00:00 and
      // departure 00:00 gives false, while arrival 00:00 and departure 14:30 gives true, because
      // one non-midnight time is enough.
      areTimesValid = !(arrivalHour == 0 && arrivalMinute == 0 && departureHour == 0 && departureMinute == 0);

    } else {

      areTimesValid = false;
    }

    return areTimesValid;
  }
}
