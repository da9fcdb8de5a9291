/*
 * Loads the data for an accommodation's review list and sends it to the view in a single response,
 * or sends one error. Each call to loadData starts a coroutine in presenterScope. That coroutine
 * fetches the booking, the accommodation with its ratings summary, and the reviews, one after
 * another. The response bundles those three results with the date captured when the presenter was
 * built. Two page actions hand navigation to MyPortalNavigator.
 */
package com.alsavex.myportal.modules.bookings.presentation.presenters

import android.content.Context
import com.alsavex.myportal.configurations.MyPortalNavigator
import com.alsavex.myportal.modules.bookings.domain.entities.AccommodationReview
import com.alsavex.myportal.modules.bookings.domain.usecases.AccommodationReviewsUseCase
import com.alsavex.myportal.modules.bookings.domain.usecases.AccommodationWithRatingsSummaryUseCase
import com.alsavex.myportal.modules.bookings.domain.usecases.BookingUseCase
import com.alsavex.myportal.modules.bookings.presentation.views.AccommodationReviewsView
import com.welriria.core.classes.Result
import com.welriria.core.data.exception.UnexpectedException
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.extensions.isCompletedOrNull
import com.welriria.core.presentation.base.LoadingMvpPresenter
import com.welriria.core.utils.DateUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.Date

class AccommodationReviewListPresenter(
    context: Context,
    private val myPortalNavigator: MyPortalNavigator,
    private val publicationCode: String,
    private val bookingNumber: Long,
    private val accommodationId: Long,
    private val dispatchers: DispatcherProvider = DefaultDispatcherProvider
) : LoadingMvpPresenter<AccommodationReviewsView.LoadingResponse, AccommodationReviewsView>(context) {

    /**
     * This is read once, when the presenter is constructed, so every later load and reload reports
     * the same date.
     */
    private val today: Date = DateUtils.today

    /**
     * Holds the last load coroutine, so loadData can tell whether a new load may start.
     */
    private var accoWithReviews: Job? = null

    override fun loadData() {
        // A new load starts only when isCompletedOrNull holds for the stored job. Otherwise the
        // call does nothing.
        if (accoWithReviews.isCompletedOrNull()) {
            accoWithReviews = presenterScope.launch {
                val bookingResult = BookingUseCase(context, bookingNumber, dispatchers = dispatchers).execute()
                val accomResult = AccommodationWithRatingsSummaryUseCase(
                    context,
                    publicationCode,
                    accommodationId,
                    dispatchers = dispatchers
                ).execute()
                val accoReviewsResult = AccommodationReviewsUseCase(
                    context,
                    publicationCode,
                    accommodationId,
                    dispatchers = dispatchers
                ).execute()
                // The view receives data only when all three fetches succeed. A partial result is
                // never shown.
                if (bookingResult is Result.Success && accomResult is Result.Success && accoReviewsResult is Result.Success) {
                    success(
                        AccommodationReviewsView.LoadingResponse(
                            today,
                            bookingResult.data,
                            accomResult.data,
                            accoReviewsResult.data
                        )
                    )
                } else {
                    // The error reported is the first one found in the order booking,
                    // accommodation, reviews. For example, if the booking succeeds and the other
                    // two both fail, only the accommodation's exception reaches the view.
                    // UnexpectedException covers the case where none of the three is a
                    // Result.Error.
                    error(
                        (bookingResult as? Result.Error)?.exception
                            ?: (accomResult as? Result.Error)?.exception
                            ?: (accoReviewsResult as? Result.Error)?.exception
                            ?: UnexpectedException()
                    )
                }
            }
        }
    }

    // Page Actions
    fun onAccommodationReviewDetailOpenAction(context: Context, review: AccommodationReview?) =
        myPortalNavigator.navigateToAccommodationReviewDetail(context, review, bookingNumber)

    /**
     * The link is passed on unchanged, including when it is null.
     */
    fun onLeaveReviewOpenAction(context: Context, link: String?) =
        myPortalNavigator.navigateToInAppBrowser(context, link)

}
