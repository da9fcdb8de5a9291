package com.alsavex.myportal.modules.bookings;

public class BookingsConstants {

    // Hour offsets; negative values point back in time
    public static final int SHOW_TRAVEL_GUIDES_HOURS = -72;
    /**
     * A negative offset means that many hours before the reference time, so 96 hours earlier.
     */
    public static final int SHOW_CONTACT_CENTER_HOURS = -96;

}
