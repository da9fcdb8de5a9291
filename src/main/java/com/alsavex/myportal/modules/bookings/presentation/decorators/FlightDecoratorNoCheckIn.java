/*
 * Flight card formatting that never offers the check-in button. Its check-in message keeps only
 * the "done" and "at the airport" texts, ignoring whether online check-in is available. All other
 * strings come from FlightDecorator.
 */
package com.alsavex.myportal.modules.bookings.presentation.decorators;

import android.content.Context;

import com.alsavex.myportal.R;
import com.alsavex.myportal.modules.bookings.domain.entities.ServiceFlight;

import java.util.Date;
import java.util.Locale;

public class FlightDecoratorNoCheckIn extends FlightDecorator {

    public FlightDecoratorNoCheckIn(Context context, Locale locale, ServiceFlight flight) {
        super(context, locale, flight);
    }

    /**
     * Returns false for any date, including null.
     */
    @Override
    public boolean showCheckInButton(Date date) {
        return false;
    }

    /**
     * Same guards and outcomes as the parent's branch without online check-in. It reads through
     * getFlight and getContext because the parent's fields are private.
     */
    @Override
    public String getCheckInText(Date date) {
        if (date == null || !getFlight().isInformationAvailable()) {
            return "";
        }

        if (getFlight().getDepartureDateAndTime() == null) {
            return getContext().getString(R.string.bookings_travel_info_flight_card_check_in_available_airport);
        } else {
            if (date.after(getFlight().getDepartureDateAndTime())) {
                return getContext().getString(R.string.bookings_travel_info_flight_card_check_in_done);
            } else {
                return getContext().getString(R.string.bookings_travel_info_flight_card_check_in_available_airport);
            }
        }
    }
}
