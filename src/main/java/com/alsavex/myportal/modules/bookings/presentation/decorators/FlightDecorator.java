/*
 * Formats one flight service for a card and decides its check-in state relative to a date the
 * caller supplies. Date, airports, flight number and times fall back to empty or "not available"
 * texts when data is missing. showCheckInButton and getCheckInText use the same hoursBetween value
 * and the same 4-to-48 window. As a result, the button shows exactly when the text is the
 * "available now" one. FlightDecoratorNoCheckIn overrides both check-in methods.
 */
package com.alsavex.myportal.modules.bookings.presentation.decorators;

import android.content.Context;
import android.text.TextUtils;

import com.alsavex.myportal.R;
import com.alsavex.myportal.modules.bookings.domain.entities.ServiceFlight;
import com.alsavex.myportal.modules.bookings.presentation.utils.ServiceUtils;
import com.welriria.core.presentation.formatters.DateFormatter;
import com.welriria.core.presentation.formatters.TimeFormatter;
import com.welriria.core.utils.DateUtils;

import java.util.Date;
import java.util.Locale;

public class FlightDecorator {

    private Context context;
    private ServiceFlight flight;
    private Locale locale;

    public FlightDecorator(Context context, Locale locale, ServiceFlight flight) {
        this.context = context;
        this.flight = flight;
        this.locale = locale;
    }

    public Context getContext() {
        return context;
    }

    public ServiceFlight getFlight() {
        return flight;
    }

    /**
     * Same rule as the bus card: empty without a departure date, otherwise a locale-based short
     * date with the weekday.
     */
    public String getDate() {
        if (flight.getDepartureDateAndTime() != null) {
            return DateFormatter.INSTANCE.toShortTextWithWeekDay(flight.getDepartureDateAndTime(), locale);
        } else {
            return "";
        }
    }

    public String getAirports() {
        String departureAirport = flight.getDepartureAirportName();
        String arrivalAirport = flight.getArrivalAirportName();

        // Like the bus route, the pair is shown only when both airports are known.
        if (!TextUtils.isEmpty(departureAirport) && !TextUtils.isEmpty(arrivalAirport)) {
            return departureAirport + " - " + arrivalAirport;
        } else {
            return "";
        }
    }

    /**
     * The number is hidden either when it is empty or when the flight is flagged as having no
     * information, even if a number is present.
     */
    public String getFlightNumber() {
        if (TextUtils.isEmpty(flight.getFlightNumber()) || !flight.isInformationAvailable()) {
            return context.getString(R.string.bookings_travel_info_flight_card_flight_number) + " " +
                    context.getString(R.string.bookings_travel_info_flight_card_flight_number_not_available);
        } else {
            return context.getString(R.string.bookings_travel_info_flight_card_flight_number) + " " +
                    flight.getFlightNumber();
        }
    }

    /**
     * Uses the same guard as getDepartureTime, so both times show or neither does.
     */
    public String getArrivalTime() {
        if (!ServiceUtils.hasValidArrivalAndDepartureTimes(flight) || !flight.isInformationAvailable()) {
            return context.getString(R.string.bookings_travel_info_flight_card_arrival_time) + " " +
                    context.getString(R.string.bookings_travel_info_flight_card_time_not_available);
        } else {
            Date time = flight.getArrivalDateAndTime();
            String strTime = TimeFormatter.INSTANCE.to24h(time, locale);
            return context.getString(R.string.bookings_travel_info_flight_card_arrival_time) + " " +
                    strTime + " (" + context.getString(R.string.generic_local_time) + ")";
        }
    }

    public String getDepartureTime() {
        if (!ServiceUtils.hasValidArrivalAndDepartureTimes(flight) || !flight.isInformationAvailable()) {
            return context.getString(R.string.bookings_travel_info_flight_card_departure_time) + " " +
                    context.getString(R.string.bookings_travel_info_flight_card_time_not_available);
        } else {
            Date time = flight.getDepartureDateAndTime();
            String strTime = TimeFormatter.INSTANCE.to24h(time, locale);
            return context.getString(R.string.bookings_travel_info_flight_card_departure_time) + " " +
                    strTime + " (" + context.getString(R.string.generic_local_time) + ")";
        }
    }

    /**
     * True only when information is available, both dates exist, online check-in is offered, the
     * date is not after departure, and hours is between 4 and 48 inclusive. For example, 24 hours
     * gives true, while 3 or 50 gives false.
     */
    public boolean showCheckInButton(Date date) {
        if (!flight.isInformationAvailable() || date == null || flight.getDepartureDateAndTime() == null) {
            return false;
        } else {
            // Hours come from the two millisecond timestamps and are computed before the checks.
            // The null guards above make sure the departure exists here.
            int hours = DateUtils.INSTANCE.hoursBetween(date.getTime(), flight.getDepartureDateAndTime().getTime());

            if (!flight.isOnlineCheckInAvailable()) {
                return false;
            } else if (date.after(flight.getDepartureDateAndTime())) {
                return false;
            } else if (hours < 4 || hours > 48) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Returns empty without a date or without flight information. Otherwise it returns one
     * resource text. For example, with online check-in, 72 hours gives the "days before" text, 24
     * hours gives "available now", 2 hours gives the airport text, and a departure already passed
     * gives "done".
     */
    public String getCheckInText(Date date) {
        if (date == null || !flight.isInformationAvailable()) {
            return "";
        }

        if (flight.isOnlineCheckInAvailable()) {
            // With no departure time the hours cannot be computed, so the airport text is used.
            if (flight.getDepartureDateAndTime() == null) {
                return context.getString(R.string.bookings_travel_info_flight_card_check_in_available_airport);
            } else {
                int hours = DateUtils.INSTANCE.hoursBetween(date.getTime(), flight.getDepartureDateAndTime().getTime());

                if (date.after(flight.getDepartureDateAndTime())) {
                    return context.getString(R.string.bookings_travel_info_flight_card_check_in_done);
                } else if (hours < 4) {
                    return context.getString(R.string.bookings_travel_info_flight_card_check_in_available_airport);
                } else if (hours > 48) {
                    return context.getString(R.string.bookings_travel_info_flight_card_check_in_available_days_before);
                } else {
                    return context.getString(R.string.bookings_travel_info_flight_card_check_in_available_now);
                }
            }
        } else {
            // Without online check-in only two outcomes remain: "done" after departure, and the
            // airport text otherwise.
            if (flight.getDepartureDateAndTime() == null) {
                return context.getString(R.string.bookings_travel_info_flight_card_check_in_available_airport);
            } else {
                if (date.after(flight.getDepartureDateAndTime())) {
                    return context.getString(R.string.bookings_travel_info_flight_card_check_in_done);
                } else {
                    return context.getString(R.string.bookings_travel_info_flight_card_check_in_available_airport);
                }
            }
        }
    }
}
