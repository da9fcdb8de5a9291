/*
 * Declares a loading view whose payload groups four lists: current bookings, previous bookings,
 * vouchers and benefits. A presenter assembles all four into one LoadingResponse before handing it
 * to the view. Unlike the BookingsListView payload, this one carries benefits and no date.
 */
package com.alsavex.myportal.modules.bookings.presentation.views;

import com.alsavex.myportal.modules.bookings.domain.entities.Booking;
import com.alsavex.myportal.modules.users.domain.entities.Benefit;
import com.alsavex.myportal.modules.vouchers.domain.entities.Voucher;
import com.welriria.core.presentation.base.LoadingMvpView;

import java.util.List;
import java.util.Objects;

public interface BookingListLoadingView extends LoadingMvpView<BookingListLoadingView.LoadingResponse> {

    class LoadingResponse {

        private final List<Booking> currentBookings;

        private final List<Booking> previousBookings;

        private final List<Voucher> vouchers;

        private final List<Benefit> benefits;

        /**
         * Each list reference is kept as handed in. Nothing is copied, wrapped or checked for
         * null, so the caller keeps control of mutation, and a null list stays null for the
         * getters.
         */
        @SuppressWarnings("SameParameterValue")
        public LoadingResponse(
                List<Booking> currentBookings,
                List<Booking> previousBookings,
                List<Voucher> vouchers,
                List<Benefit> benefits
        ) {
            this.currentBookings = currentBookings;
            this.previousBookings = previousBookings;
            this.vouchers = vouchers;
            this.benefits = benefits;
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

        public List<Benefit> getBenefits() {
            return benefits;
        }

        /**
         * All four lists take part in equality through Objects.equals, so element order matters.
         * Vouchers given as [a, b] in one response and [b, a] in another make the two responses
         * unequal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            LoadingResponse that = (LoadingResponse) o;
            return Objects.equals(getCurrentBookings(), that.getCurrentBookings()) &&
                    Objects.equals(getPreviousBookings(), that.getPreviousBookings()) &&
                    Objects.equals(getVouchers(), that.getVouchers()) &&
                    Objects.equals(getBenefits(), that.getBenefits());
        }

        /**
         * Hashes exactly the fields that equals compares, so equal responses share a hash code.
         */
        @Override
        public int hashCode() {
            return Objects.hash(getCurrentBookings(), getPreviousBookings(), getVouchers(), getBenefits());
        }
    }
}
