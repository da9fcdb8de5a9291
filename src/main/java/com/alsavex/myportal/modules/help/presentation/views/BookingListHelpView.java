/*
 * Declares the view contract for a booking-list help screen, which loads a LoadingResponse
 * carrying a reference date and bookings split into current and previous lists.
 */
package com.alsavex.myportal.modules.help.presentation.views;

import com.alsavex.myportal.modules.bookings.domain.entities.Booking;
import com.welriria.core.presentation.base.LoadingMvpView;

import java.util.Date;
import java.util.List;

public interface BookingListHelpView extends LoadingMvpView<BookingListHelpView.LoadingResponse> {

    /**
     * Each argument is stored as given, without null checks or copies, so the getters return
     * exactly what the caller passed.
     */
    public static class LoadingResponse {

        private final Date todayDate;
        private final List<Booking> currentBookings;
        private final List<Booking> previousBookings;

        public LoadingResponse(Date todayDate, List<Booking> currentBookings, List<Booking> previousBookings) {
            this.todayDate = todayDate;
            this.currentBookings = currentBookings;
            this.previousBookings = previousBookings;
        }

        public Date getTodayDate() {
            return todayDate;
        }

        public List<Booking> getCurrentBookings() {
            return currentBookings;
        }

        public List<Booking> getPreviousBookings() {
            return previousBookings;
        }
    }
}
