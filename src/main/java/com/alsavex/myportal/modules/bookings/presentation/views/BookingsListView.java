/*
 * Declares a refreshable loading view whose payload bundles a reference date with lists of current
 * bookings, previous bookings and vouchers. All four values reach the view together through one
 * LoadingResponse.
 */
package com.alsavex.myportal.modules.bookings.presentation.views;

import com.alsavex.myportal.modules.bookings.domain.entities.Booking;
import com.alsavex.myportal.modules.vouchers.domain.entities.Voucher;
import com.welriria.core.presentation.base.LoadingRefreshMvpView;

import java.util.Date;
import java.util.List;
import java.util.Objects;

public interface BookingsListView extends LoadingRefreshMvpView<BookingsListView.LoadingResponse> {

    class LoadingResponse {

        private final Date today;

        private final List<Booking> currentBookings;

        private final List<Booking> previousBookings;

        private final List<Voucher> vouchers;

        /**
         * The constructor keeps every reference unchanged. If the caller edits the mutable Date or
         * a list afterwards, the getters return the changed value.
         */
        @SuppressWarnings("SameParameterValue")
        public LoadingResponse(
                Date today,
                List<Booking> currentBookings,
                List<Booking> previousBookings,
                List<Voucher> vouchers
        ) {
            this.today = today;
            this.currentBookings = currentBookings;
            this.previousBookings = previousBookings;
            this.vouchers = vouchers;
        }

        public Date getToday() {
            return today;
        }

        public List<Booking> getCurrentBookings() {
            return currentBookings;
        }

        public List<Booking> getPreviousBookings() {
            return previousBookings;
        }

        public List<Voucher> getVouchers() {
            return vouchers;
        }

        /**
         * Unlike in AccommodationReviewsView, the date counts toward equality here. Date.equals
         * compares millisecond values, so two otherwise identical responses built one millisecond
         * apart are unequal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            LoadingResponse that = (LoadingResponse) o;
            return Objects.equals(getToday(), that.getToday()) &&
                    Objects.equals(getCurrentBookings(), that.getCurrentBookings()) &&
                    Objects.equals(getPreviousBookings(), that.getPreviousBookings()) &&
                    Objects.equals(getVouchers(), that.getVouchers());
        }

        /**
         * Hashes all four fields, matching equals, so a changed date also changes the hash code.
         */
        @Override
        public int hashCode() {
            return Objects.hash(getToday(), getCurrentBookings(), getPreviousBookings(), getVouchers());
        }
    }
}
