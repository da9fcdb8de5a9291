/*
 * Shows an animated preview of a booking's timeline inside a LoadingView that switches between
 * loading, error and content states. newInstance puts the booking number, date and publication
 * code into the arguments, and providePresenter reads them back to build the presenter. Content
 * from the presenter goes through setupView, which creates a BookingTimelineLinearAdapter on the
 * first load or refreshes the existing one. The contentLoaded flag decides whether a showContent
 * call rebuilds the timeline or only reveals the views already drawn. onCreateView,
 * showContentUpdated and reloadFragmentContent each clear that flag so that the next content is
 * redrawn.
 */
package com.alsavex.myportal.modules.bookings.presentation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.alsavex.myportal.R
import com.alsavex.myportal.configurations.MyPortalConfig
import com.alsavex.myportal.modules.bookings.domain.entities.BookingTimelineItem
import com.alsavex.myportal.modules.bookings.presentation.adapters.BookingTimelineLinearAdapter
import com.alsavex.myportal.modules.bookings.presentation.decorators.TimelineDecorator
import com.alsavex.myportal.modules.bookings.presentation.presenters.BookingTimelinePresenter
import com.alsavex.myportal.modules.bookings.presentation.views.BookingTimelineView
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.presentation.base.BaseMvpFragment
import com.welriria.core.utils.DateUtils
import com.welriria.uicommon.internal.LoadingView
import org.kodein.di.generic.instance
import java.util.Date

class BookingTimelinePreviewFragment : BaseMvpFragment<BookingTimelinePresenter, BookingTimelineView>(),
    BookingTimelineView {

    companion object {
        private const val BUNDLE_BOOKING_NUMBER = "BUNDLE_BOOKING_NUMBER"
        private const val BUNDLE_BOOKING_DATE = "BUNDLE_BOOKING_DATE"
        private const val BUNDLE_BOOKING_PUBLICATION_CODE = "BUNDLE_BOOKING_PUBLICATION_CODE"

        fun newInstance(
            bookingNumber: Long,
            bookingDate: Date,
            publicationCode: String
        ): BookingTimelinePreviewFragment {
            val fragment = BookingTimelinePreviewFragment()
            val args = Bundle()
            args.putLong(BUNDLE_BOOKING_NUMBER, bookingNumber)
            args.putSerializable(BUNDLE_BOOKING_DATE, bookingDate)
            args.putString(BUNDLE_BOOKING_PUBLICATION_CODE, publicationCode)
            fragment.arguments = args

            return fragment
        }
    }

    /**
     * Tagged Kodein binding; its current locale is passed to the adapter when the adapter is
     * created.
     */
    private val userCatalog: UserCatalog by instance("DI_CONFIGURATIONS_USER_CATALOG")
    private lateinit var loadingView: LoadingView
    private lateinit var timelineItemContainer: ViewGroup
    private lateinit var timelinePreviewContent: RelativeLayout
    private var adapter: BookingTimelineLinearAdapter? = null
    /**
     * True once the timeline has been drawn for the current data; while it is set, showContent
     * skips rebuilding.
     */
    private var contentLoaded = false

    override fun providePresenter(): BookingTimelinePresenter {
        return BookingTimelinePresenter(
            MyPortalConfig(requireContext()).appContext,
            retrieveBookingNumber(),
            retrieveBookingDate(),
            retrievePublicationCode(),
            DateUtils.today
        )
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        loadingView = LoadingView(requireContext()).apply {
            setContentView(R.layout.fragment_booking_timeline_preview)
            bindViews(this)
        }
        // A recreated view has a new timelineItemContainer, so the old adapter, bound to the
        // previous container, is stopped and dropped, and the flag is reset so the next
        // showContent builds a fresh adapter.
        adapter?.stopAnimation()
        adapter = null
        contentLoaded = false

        return loadingView
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter?.stopAnimation()
    }

    private fun bindViews(view: View) = with(view) {
        timelineItemContainer = findViewById(R.id.timelineItemContainer)
        timelinePreviewContent = findViewById(R.id.timelinePreviewContent)
    }

    /**
     * getLong yields 0 when the key is absent, so the !! only throws when the fragment has no
     * arguments at all.
     */
    private fun retrieveBookingNumber(): Long = arguments?.getLong(BUNDLE_BOOKING_NUMBER)!!

    private fun retrieveBookingDate(): Date {
        // If the arguments or the key are missing, the cast throws instead of returning null.
        return arguments?.getSerializable(BUNDLE_BOOKING_DATE) as Date
    }

    private fun retrievePublicationCode(): String {
        return arguments?.getString(BUNDLE_BOOKING_PUBLICATION_CODE)!!
    }

    private fun updateAdapter(currentBookings: List<BookingTimelineItem>) {
        val decorator = TimelineDecorator()
        // Does nothing when no adapter exists, but setupView only calls this after one has been
        // created.
        adapter?.updateData(decorator.getBookingTimelineItemList(true, currentBookings), 0)
    }

    private fun setAdapter(bookingTimelineItemList: MutableList<BookingTimelineItem>) {
        val locale = userCatalog.currentLocale
        val decorator = TimelineDecorator()
        val timelineItemList = decorator.getBookingTimelineItemList(true, bookingTimelineItemList)
        adapter = BookingTimelineLinearAdapter(
            timelineItemContainer,
            locale,
            timelineItemList,
            0,
            true,
            true,
            null
        )
    }

    override fun showError(message: String) {
        loadingView.setErrorText(message)
        loadingView.showDefaultError()
    }

    override fun showLoading() {
        loadingView.showLoading()
    }

    override fun showTapToRefreshError(message: String) {
        loadingView.setErrorText(message)
        loadingView.showTapToRefreshError()
        // Tapping the error asks the presenter to load again.
        loadingView.setErrorClickListener { presenter.reload() }
    }

    override fun showContent(value: BookingTimelineView.LoadingResponse?) {
        loadingView.setUpdateAvailableButtonVisible(false)
        // On the first call for the current data, the timeline is built and revealed with
        // animation; later calls, such as a repeated delivery of the same load, only show the
        // existing content without animation and leave the adapter untouched.
        if (!contentLoaded) {
            contentLoaded = true
            setupView(value?.timelineItems ?: mutableListOf())
            loadingView.showContent()
        } else {
            loadingView.showContentNoAnimation()
        }
    }

    override fun showContentUpdated(value: BookingTimelineView.LoadingResponse?) {
        // The new data is not drawn yet; clearing the flag makes the button's showContent(value)
        // call rebuild the timeline with it.
        contentLoaded = false
        loadingView.setUpdateAvailableButtonVisible(true)
        loadingView.setUpdateAvailableButtonClickListener { showContent(value) }
    }

    private fun setupView(bookingTimelineItems: MutableList<BookingTimelineItem>) {
        if (adapter == null) {
            setAdapter(bookingTimelineItems)
            adapter?.startAnimation()
        } else {
            updateAdapter(bookingTimelineItems)
            adapter?.startAnimation()
        }
    }


    /**
     * Clearing the flag makes the content delivered by the background reload redraw the timeline
     * instead of only revealing the old one.
     */
    fun reloadFragmentContent() {
        contentLoaded = false
        presenter.forceReloadInBackground()
    }


}
