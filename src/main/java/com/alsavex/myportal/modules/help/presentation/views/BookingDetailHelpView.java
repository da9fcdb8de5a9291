/*
 * Declares the view contract for a booking-detail help screen, whose loading payload carries a
 * booking, a list of FAQ questions and a flag that says whether those FAQs are shown.
 * LoadingResponseBuilder collects the three values through setters that can be chained in any
 * order, and build() hands them to the LoadingResponse constructor. The flag starts false, so a
 * response built without setShowFaqs hides the FAQs.
 */
package com.alsavex.myportal.modules.help.presentation.views;

import com.alsavex.myportal.modules.bookings.domain.entities.Booking;
import com.alsavex.myportal.modules.help.domain.entities.FaqQuestion;
import com.welriria.core.presentation.base.LoadingMvpView;

import java.util.List;

public interface BookingDetailHelpView extends LoadingMvpView<BookingDetailHelpView.LoadingResponse> {

    /**
     * Fields that are never set stay null and reach the response unchanged, because build() does
     * not check them.
     */
    public static class LoadingResponseBuilder {

        private Booking booking;
        private List<FaqQuestion> faqQuestions;
        private boolean showFaqs = false;

        public LoadingResponseBuilder setShowFaqs(boolean showFaqs) {
            this.showFaqs = showFaqs;
            return this;
        }

        public LoadingResponseBuilder setFaqQuestions(List<FaqQuestion> faqQuestions) {
            this.faqQuestions = faqQuestions;
            return this;
        }

        public LoadingResponseBuilder setBooking(Booking booking) {
            this.booking = booking;
            return this;
        }

        public LoadingResponse build() {
            return new LoadingResponse(booking, faqQuestions, showFaqs);
        }
    }

    /**
     * The fields are final, but the FAQ list is kept as the same reference that was passed in, so
     * later changes to that list show through getFaqQuestions.
     */
    public static class LoadingResponse {

        private final Booking booking;
        private final List<FaqQuestion> faqQuestions;
        private final boolean faqsVisible;

        public LoadingResponse(Booking booking, List<FaqQuestion> faqQuestions, boolean faqsVisible) {
            this.booking = booking;
            this.faqQuestions = faqQuestions;
            this.faqsVisible = faqsVisible;
        }

        public Booking getBooking() {
            return booking;
        }

        public List<FaqQuestion> getFaqQuestions() {
            return faqQuestions;
        }

        public boolean isFaqsVisible() {
            return faqsVisible;
        }
    }
}
