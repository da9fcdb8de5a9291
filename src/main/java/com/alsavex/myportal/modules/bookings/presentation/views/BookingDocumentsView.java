/*
 * Declares a loading view whose payload pairs a booking with a list of booking documents. It also
 * has four callbacks that report a document download: started, failed, finished with a file, or no
 * connection. These callbacks are separate from the LoadingResponse delivery.
 */
package com.alsavex.myportal.modules.bookings.presentation.views;

import com.alsavex.myportal.modules.bookings.domain.entities.Booking;
import com.alsavex.myportal.modules.bookings.domain.entities.BookingDocument;
import com.welriria.core.presentation.base.LoadingMvpView;

import java.io.File;
import java.util.List;
import java.util.Objects;

public interface BookingDocumentsView extends LoadingMvpView<BookingDocumentsView.LoadingResponse> {

    void documentDownloadStarted();

    void documentDownloadError();

    void documentDownloadFinished(File documentFile);

    void connectionNotAvailableError();

    class LoadingResponse {

        private final Booking booking;

        private final List<BookingDocument> documents;

        /**
         * Both references are stored as passed, without copying or null checks.
         */
        public LoadingResponse(Booking booking, List<BookingDocument> documents) {
            this.booking = booking;
            this.documents = documents;
        }

        public Booking getBooking() {
            return booking;
        }

        public List<BookingDocument> getDocuments() {
            return documents;
        }

        /**
         * Two responses are equal when booking and documents match by Objects.equals. Lists
         * compare element by element in order.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            LoadingResponse that = (LoadingResponse) o;
            return Objects.equals(getBooking(), that.getBooking()) &&
                    Objects.equals(getDocuments(), that.getDocuments());
        }

        @Override
        public int hashCode() {
            return Objects.hash(getBooking(), getDocuments());
        }
    }
}
