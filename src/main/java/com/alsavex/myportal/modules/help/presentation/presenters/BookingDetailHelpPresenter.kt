/*
 * Loads the help screen data for one booking: it first fetches the booking, then the FAQ entries
 * for that booking's departure date, return date and publication code, and sends the view one
 * combined response. A failed FAQ load becomes an empty list, while a failed booking load reports
 * the booking's error. The response also carries a flag, read from HelpConfigurations for the
 * publication code, saying whether FAQs are shown. Taps on a FAQ or on more questions are passed
 * on to the navigator.
 */
package com.alsavex.myportal.modules.help.presentation.presenters

import android.content.Context
import com.alsavex.myportal.configurations.MyPortalNavigator
import com.alsavex.myportal.modules.bookings.domain.entities.Booking
import com.alsavex.myportal.modules.bookings.domain.usecases.BookingAndAccommodationsUseCase
import com.alsavex.myportal.modules.help.configurations.HelpConfigurations
import com.alsavex.myportal.modules.help.domain.entities.FaqQuestion
import com.alsavex.myportal.modules.help.domain.usecases.FaqQuestionsByPeriodUseCase
import com.alsavex.myportal.modules.help.presentation.views.BookingDetailHelpView
import com.welriria.core.classes.Result
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.presentation.base.LoadingMvpPresenter
import kotlinx.coroutines.launch
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein

class BookingDetailHelpPresenter(
    context: Context,
    private val myPortalNavigator: MyPortalNavigator,
    private val bookingNumber: Long,
    private val dispatchers: DispatcherProvider = DefaultDispatcherProvider
) : LoadingMvpPresenter<BookingDetailHelpView.LoadingResponse, BookingDetailHelpView>(context), KodeinAware {

    /**
     * Supplies the dependency container bound to the given context, as KodeinAware requires.
     */
    override val kodein: Kodein by kodein(context)

    private val helpConfigurations by lazy { HelpConfigurations(context) }

    override fun loadData() {
        presenterScope.launch {
            // Both use cases run one after the other inside the single coroutine launched in
            // presenterScope.
            val bookingResult = BookingAndAccommodationsUseCase(context, bookingNumber, false, dispatchers).execute()

            //Sequential calls because the booking data is needed before getting the FAQs
            val faqsResult = when (bookingResult) {
                is Result.Success -> FaqQuestionsByPeriodUseCase(context, bookingResult.data.booking.departureDate, bookingResult.data.booking.returnDate, bookingResult.data.booking.publicationCode, dispatchers).execute()
                is Result.Error -> bookingResult
            }

            // If the FAQ call failed, faqs is empty instead of failing the screen; when the
            // booking failed, faqsResult is that same Error and this list goes unused.
            val faqs = when (faqsResult) {
                is Result.Success -> faqsResult.data
                else -> emptyList()
            }

            // The outcome follows the booking result alone, for example a booking Success with a
            // FAQ Error still calls success, with no FAQs.
            when (bookingResult) {
                is Result.Success -> success(buildBookingDetailHelpResponse(bookingResult.data.booking, faqs))
                is Result.Error -> error(bookingResult.exception)
            }
        }
    }

    /**
     * The enabled flag is set separately from the list, so the view can receive an enabled flag
     * with an empty list or a disabled flag with entries.
     */
    private fun buildBookingDetailHelpResponse(booking: Booking, faqQuestions: List<FaqQuestion>) =
        BookingDetailHelpView.LoadingResponseBuilder()
            .setBooking(booking)
            .setShowFaqs(showFaqs(booking.publicationCode))
            .setFaqQuestions(faqQuestions)
            .build()

    fun onFaqSelected(context: Context, faqQuestion: FaqQuestion) {
        myPortalNavigator.navigateToFaqQuestionDetail(context, faqQuestion.question, faqQuestion.answer)
    }

    fun onMoreQuestionsSelected(context: Context, publicationCode: String) {
        // Only the publication code is forwarded; the booking number slot gets 0L and the other
        // arguments are null or false.
        myPortalNavigator.navigateToFaqList(context, null, publicationCode, 0L, null, false, null)
    }

    private fun showFaqs(publicationCode: String): Boolean {
        return helpConfigurations.getFaqFaqEnabled(publicationCode)
    }
}
