/*
 * Shows a loading screen while a presenter fetches booking data, then passes the result to the
 * hosting activity instead of rendering it. onAttach binds the activity as the listener, and
 * onCreateView builds the loading view. The presenter's view callbacks become listener calls:
 * content becomes onBookingListLoadingLoadSuccess with four lists. Either kind of error becomes
 * onBookingListLoadingLoadError, and its message is dropped.
 */
package com.alsavex.myportal.modules.bookings.presentation.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alsavex.myportal.configurations.MyPortalConfig
import com.alsavex.myportal.modules.bookings.domain.entities.Booking
import com.alsavex.myportal.modules.bookings.presentation.presenters.BookingListLoadingPresenter
import com.alsavex.myportal.modules.bookings.presentation.views.BookingListLoadingView
import com.alsavex.myportal.modules.users.domain.entities.Benefit
import com.alsavex.myportal.modules.vouchers.domain.entities.Voucher
import com.welriria.core.presentation.base.BaseMvpFragment
import com.welriria.uicommon.internal.LoadingView

class BookingListLoadingFragment : BaseMvpFragment<BookingListLoadingPresenter, BookingListLoadingView>(),
    BookingListLoadingView {

    companion object {

        fun newInstance(): BookingListLoadingFragment {
            return BookingListLoadingFragment()
        }
    }

    private val myPortalConfig by lazy { MyPortalConfig(requireContext()) }
    private var loadingView: LoadingView? = null
    private var loadingListener: OnBookingListLoadingLoadListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Clears any listener kept from an earlier attachment before the new activity is bound.
        loadingListener = null
        try {
            // The host activity must implement the listener; a failed cast is rethrown with a
            // message naming the interface, so attaching to any other activity fails at once.
            loadingListener = activity as OnBookingListLoadingLoadListener
        } catch (e: ClassCastException) {
            throw ClassCastException("The activity must implement OnBookingListLoadingLoadListener")
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        loadingView = LoadingView(requireContext()).apply {
            // onAttach runs before onCreateView, so the listener is normally set here and the view
            // starts in its loading state.
            if (loadingListener != null) {
                showLoading()
            }
        }
        return loadingView
    }

    override fun providePresenter(): BookingListLoadingPresenter {
        return BookingListLoadingPresenter(
            MyPortalConfig(requireContext()).appContext
        )
    }


    override fun showError(message: String) {
        loadingListener?.onBookingListLoadingLoadError()
    }

    /**
     * Presenter loading callbacks leave the view unchanged; the loading state was already set when
     * the view was created.
     */
    override fun showLoading() = Unit

    override fun showTapToRefreshError(message: String) {
        loadingListener?.onBookingListLoadingLoadError()
    }

    override fun showContent(value: BookingListLoadingView.LoadingResponse?) {
        // A null response sends nothing to the listener, so the activity gets neither a success
        // nor an error call.
        value?.run {
            loadingListener?.onBookingListLoadingLoadSuccess(currentBookings, previousBookings, vouchers, benefits)
        }
    }

    override fun showContentUpdated(value: BookingListLoadingView.LoadingResponse?) {

    }


    /**
     * Implemented by the host activity to receive the loaded lists or the failure.
     */
    interface OnBookingListLoadingLoadListener {
        fun onBookingListLoadingLoadSuccess(currentBookings: MutableList<Booking>, previousBookings: MutableList<Booking>, vouchers: MutableList<Voucher>, benefits: MutableList<Benefit>)
        fun onBookingListLoadingLoadError()
    }


}
