/*
 * Declares a loading view whose payload pairs one booking with a list of timeline items, delivered
 * together in a LoadingResponse.
 */
package com.alsavex.myportal.modules.bookings.presentation.views;

import com.alsavex.myportal.modules.bookings.domain.entities.Booking;
import com.alsavex.myportal.modules.bookings.domain.entities.BookingTimelineItem;
import com.welriria.core.presentation.base.LoadingMvpView;

import java.util.List;
import java.util.Objects;

public interface BookingTimelineView extends LoadingMvpView<BookingTimelineView.LoadingResponse> {

    class LoadingResponse {

        private final Booking booking;

        private final List<BookingTimelineItem> timelineItems;

        /**
         * Stores both references as given. The timeline list is neither copied nor sorted here, so
         * its order is whatever the caller built.
         */
        @SuppressWarnings("SameParameterValue")
        public LoadingResponse(Booking booking, List<BookingTimelineItem> timelineItems) {
            this.booking = booking;
            this.timelineItems = timelineItems;
        }

        public Booking getBooking() {
            return booking;
        }

        public List<BookingTimelineItem> getTimelineItems() {
            return timelineItems;
        }

        /**
         * The two responses are equal when booking and timeline list match by Objects.equals. List
         * equality is positional, so the same items in a different order are unequal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            LoadingResponse that = (LoadingResponse) o;
            return Objects.equals(getBooking(), that.getBooking()) &&
                    Objects.equals(getTimelineItems(), that.getTimelineItems());
        }

        @Override
        public int hashCode() {
            return Objects.hash(getBooking(), getTimelineItems());
        }
    }
}
