/*
 * Turns one bus service into display strings for a travel-info card: the route, labelled departure
 * and arrival locations, the departure date and a labelled departure time. Each getter reads the
 * stored service when it is called. When data is missing it falls back to an empty string or to a
 * "not available" resource text. The context and service getters expose the constructor inputs.
 */
package com.alsavex.myportal.modules.bookings.presentation.decorators;

import android.content.Context;
import android.text.TextUtils;

import com.alsavex.myportal.R;
import com.alsavex.myportal.modules.bookings.domain.entities.ServiceBus;
import com.alsavex.myportal.modules.bookings.presentation.utils.ServiceUtils;
import com.welriria.core.presentation.formatters.DateFormatter;
import com.welriria.core.presentation.formatters.TimeFormatter;

import java.util.Date;
import java.util.Locale;

public class BusDecorator {

    private Context context;
    private ServiceBus serviceBus;
    private Locale locale;

    public BusDecorator(Context context, Locale locale, ServiceBus serviceBus) {
        this.context = context;
        this.serviceBus = serviceBus;
        this.locale = locale;
    }

    public Context getContext() {
        return context;
    }

    public ServiceBus getServiceBus() {
        return serviceBus;
    }

    /**
     * Both cities must be non-empty. For example, "Madrid" and "Valencia" give "Madrid -
     * Valencia", while a missing one gives an empty string rather than a half route.
     */
    public String getCities() {
        String departureCity = serviceBus.getDepartureCity();
        String arrivalCity = serviceBus.getArrivalCity();

        if (!TextUtils.isEmpty(departureCity) && !TextUtils.isEmpty(arrivalCity)) {
            return departureCity + " - " + arrivalCity;
        } else {
            return "";
        }
    }

    /**
     * The label is always shown, followed by a space and either the location or the not-available
     * text, so the card row keeps its caption.
     */
    public String getDepartureLocation() {
        if (TextUtils.isEmpty(serviceBus.getDepartureLocation())) {
            return context.getString(R.string.bookings_travel_info_bus_card_departure_location) + " " +
                    context.getString(R.string.bookings_travel_info_bus_card_location_not_available);
        } else {
            return context.getString(R.string.bookings_travel_info_bus_card_departure_location) + " " +
                    serviceBus.getDepartureLocation();
        }
    }

    public String getArrivalLocation() {
        if (TextUtils.isEmpty(serviceBus.getArrivalLocation())) {
            return context.getString(R.string.bookings_travel_info_bus_card_arrival_location) + " " +
                    context.getString(R.string.bookings_travel_info_bus_card_location_not_available);
        } else {
            return context.getString(R.string.bookings_travel_info_bus_card_arrival_location) + " " +
                    serviceBus.getArrivalLocation();
        }
    }

    /**
     * Returns empty when there is no departure date; otherwise the locale given at construction
     * drives the weekday and date text.
     */
    public String getDate() {
        if (serviceBus.getDepartureDateAndTime() != null) {
            return DateFormatter.INSTANCE.toShortTextWithWeekDay(serviceBus.getDepartureDateAndTime(), locale);
        } else {
            return "";
        }
    }

    /**
     * The time shows only when the ServiceUtils check on the whole service passes and the service
     * reports its information as available. The result reads like "<label> 14:05 (<local time
     * text>)".
     */
    public String getDepartureTime() {
        if (!ServiceUtils.hasValidArrivalAndDepartureTimes(serviceBus) || !serviceBus.isInformationAvailable()) {
            return context.getString(R.string.bookings_travel_info_bus_card_departure_time) + " " +
                    context.getString(R.string.bookings_travel_info_bus_card_time_not_available);
        } else {
            Date time = serviceBus.getDepartureDateAndTime();
            String strTime = TimeFormatter.INSTANCE.to24h(time, locale);
            return context.getString(R.string.bookings_travel_info_bus_card_departure_time) + " " +
                    strTime + " (" + context.getString(R.string.generic_local_time) + ")";
        }
    }
}
