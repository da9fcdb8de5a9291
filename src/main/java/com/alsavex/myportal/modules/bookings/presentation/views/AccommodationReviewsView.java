/*
 * Declares a loading view whose one payload bundles a reference date, a booking, an accommodation
 * and a list of accommodation reviews. A presenter fills a LoadingResponse, and the view receives
 * it through the LoadingMvpView type argument, so all four values arrive together.
 */
package com.alsavex.myportal.modules.bookings.presentation.views;

import com.alsavex.myportal.modules.bookings.domain.entities.Accommodation;
import com.alsavex.myportal.modules.bookings.domain.entities.AccommodationReview;
import com.alsavex.myportal.modules.bookings.domain.entities.Booking;
import com.welriria.core.presentation.base.LoadingMvpView;

import java.util.Date;
import java.util.List;
import java.util.Objects;

public interface AccommodationReviewsView extends LoadingMvpView<AccommodationReviewsView.LoadingResponse> {

    class LoadingResponse {

        private final Date today;

        private final Booking booking;

        private final Accommodation accommodation;

        private final List<AccommodationReview> accommodationReviews;

        /**
         * The constructor stores each reference as given, with no null check and no copy, so later
         * changes to the passed list show through getAccommodationReviews.
         */
        @SuppressWarnings("SameParameterValue")
        public LoadingResponse(Date today, Booking booking,
                               Accommodation accommodation,
                               List<AccommodationReview> accommodationReviews) {
            this.today = today;
            this.booking = booking;
            this.accommodation = accommodation;
            this.accommodationReviews = accommodationReviews;
        }

        public Date getToday() {
            return today;
        }

        public Booking getBooking() {
            return booking;
        }

        public Accommodation getAccommodation() {
            return accommodation;
        }

        public List<AccommodationReview> getAccommodationReviews() {
            return accommodationReviews;
        }

        /**
         * Equality compares booking, accommodation and review list with Objects.equals, so a null
         * field matches only null. The date takes no part, so two responses that differ only in
         * their date are equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            LoadingResponse that = (LoadingResponse) o;
            return Objects.equals(getBooking(), that.getBooking()) &&
                    Objects.equals(getAccommodation(), that.getAccommodation()) &&
                    Objects.equals(getAccommodationReviews(), that.getAccommodationReviews());
        }

        /**
         * Hashes the same three fields that equals compares and leaves out the date, so equal
         * objects always get equal hash codes.
         */
        @Override
        public int hashCode() {
            return Objects.hash(getBooking(), getAccommodation(), getAccommodationReviews());
        }
    }
}
