/*
 * Declares a loading view whose payload combines a booking, an accommodation, a document list and
 * a flag for the welcome video. The view reads all four from one LoadingResponse. The flag is a
 * primitive, so it can never be null; the other three may be.
 */
package com.alsavex.myportal.modules.bookings.presentation.views;

import com.alsavex.myportal.modules.bookings.domain.entities.Accommodation;
import com.alsavex.myportal.modules.bookings.domain.entities.Booking;
import com.alsavex.myportal.modules.bookings.domain.entities.BookingDocument;
import com.welriria.core.presentation.base.LoadingMvpView;

import java.util.List;
import java.util.Objects;

public interface BookingOverviewView extends LoadingMvpView<BookingOverviewView.LoadingResponse> {

    class LoadingResponse {
        private final Booking booking;

        private final Accommodation accommodation;

        private final List<BookingDocument> documents;

        private final boolean welcomeVideoEnabled;

        /**
         * References are stored unchanged. The document list is not copied, so edits the caller
         * makes afterwards are visible through getDocuments.
         */
        @SuppressWarnings("SameParameterValue")
        public LoadingResponse(Booking booking,
                               Accommodation accommodation,
                               List<BookingDocument> documents,
                               boolean welcomeVideoEnabled) {
            this.booking = booking;
            this.accommodation = accommodation;
            this.documents = documents;
            this.welcomeVideoEnabled = welcomeVideoEnabled;
        }

        public Booking getBooking() {
            return booking;
        }

        public Accommodation getAccommodation() {
            return accommodation;
        }

        public List<BookingDocument> getDocuments() {
            return documents;
        }

        public boolean isWelcomeVideoEnabled() {
            return welcomeVideoEnabled;
        }

        /**
         * Only booking and accommodation decide equality. Responses that differ just in documents
         * or in the welcome video flag compare equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            LoadingResponse that = (LoadingResponse) o;
            return Objects.equals(getBooking(), that.getBooking()) &&
                    Objects.equals(getAccommodation(), that.getAccommodation());
        }

        /**
         * Hashes the same two fields that equals compares, which keeps equals and hashCode
         * consistent.
         */
        @Override
        public int hashCode() {
            return Objects.hash(getBooking(), getAccommodation());
        }
    }
}
