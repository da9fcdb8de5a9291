/*
 * Shows a booking's documents in a list inside a LoadingView and reacts to taps on them. The
 * presenter is built from the booking number in the fragment arguments. It drives the screen
 * through the BookingDocumentsView callbacks for loading, errors, content and download events. A
 * document tap records an analytics event, then either asks the presenter to download the document
 * or opens its URL in an in-app browser, and finally marks it as not new. A ski-material tap
 * navigates to its own screen. The contentLoaded flag decides whether showContent rebuilds the
 * list with animation or only reveals what is already there.
 */
package com.alsavex.myportal.modules.bookings.presentation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alsavex.myportal.R
import com.alsavex.myportal.configurations.MyPortalConfig
import com.alsavex.myportal.configurations.MyPortalNavigator
import com.alsavex.myportal.modules.bookings.domain.entities.BookingDocument
import com.alsavex.myportal.modules.bookings.presentation.adapters.BookingDocumentsRecyclerViewAdapter
import com.alsavex.myportal.modules.bookings.presentation.presenters.BookingDocumentsPresenter
import com.alsavex.myportal.modules.bookings.presentation.views.BookingDocumentsView
import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.core.extensions.getLongOrNull
import com.welriria.core.extensions.getStringOrNull
import com.welriria.core.log.SundioLog
import com.welriria.core.presentation.base.BaseMvpFragment
import com.welriria.core.utils.IntentUtils
import com.welriria.uicommon.internal.LoadingView

import java.io.File

import org.kodein.di.generic.instance

class BookingDocumentsFragment: BaseMvpFragment<BookingDocumentsPresenter, BookingDocumentsView>(), BookingDocumentsView {

    companion object {
        private const val SCREEN_NAME = "BookingDocuments"
        private const val BUNDLE_BOOKING_NUMBER = "BUNDLE_BOOKING_NUMBER"
        private const val BUNDLE_PUBLICATION_CODE = "BUNDLE_PUBLICATION_CODE"

        /**
         * Both values are read back with !! by retrieveBookingNumber and retrievePublicationCode,
         * so a fragment created without this factory throws on first use of either.
         */
        fun newInstance(bookingNumber: Long, publicationCode: String): BookingDocumentsFragment {
            val fragment = BookingDocumentsFragment()
            val args = Bundle()
            args.putLong(BUNDLE_BOOKING_NUMBER, bookingNumber)
            args.putString(BUNDLE_PUBLICATION_CODE, publicationCode)
            fragment.arguments = args
            return fragment
        }
    }

    private val myPortalNavigator: MyPortalNavigator by instance(tag = "DI_CONFIG_NAVIGATOR")

    private lateinit var loadingView: LoadingView
    private lateinit var documentsList: RecyclerView
    /**
     * Lazy because requireContext() throws until the fragment is attached; it is first touched in
     * providePresenter or when a download finishes.
     */
    private val myPortalConfig: MyPortalConfig by lazy { MyPortalConfig(requireContext()) }
    /**
     * Created once per fragment instance, not per view; initControls reassigns its listeners and
     * attaches it to the list on every onCreateView.
     */
    private val adapter: BookingDocumentsRecyclerViewAdapter = BookingDocumentsRecyclerViewAdapter()

    /**
     * True once showContent has filled the adapter; cleared after any tap or update notice so the
     * next showContent repopulates from its value and animates.
     */
    private var contentLoaded = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // The layout is inflated into a LoadingView, which is returned as the root so it can
        // switch between loading, error and content states.
        loadingView = LoadingView(requireContext())
        loadingView.setContentView(R.layout.fragment_booking_documents)

        // bindViews must run before initControls, because initControls uses documentsList.
        bindViews(loadingView)
        initControls()

        return loadingView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading the booking number here relies on the arguments set by newInstance.
        SundioAnalytics.trackScreenVisited(activity = requireActivity(),
                screenId = SCREEN_NAME,
                bookingNumber = retrieveBookingNumber())
    }

    private fun bindViews(loadingView: LoadingView) {
        documentsList = loadingView.findViewById(R.id.documentsList)
    }

    private fun initControls() {
        adapter.clickListener = { documentSelected(it) }
        adapter.skiMaterialClickListener = { skiMaterialsSelected(it) }

        documentsList.adapter = adapter
        val lm = LinearLayoutManager(requireContext())

        documentsList.setHasFixedSize(true)
        documentsList.itemAnimator = DefaultItemAnimator()
        documentsList.layoutManager = lm
    }

    private fun retrieveBookingNumber(): Long {
        // A missing argument becomes a NullPointerException here instead of a silent default.
        return arguments.getLongOrNull(BUNDLE_BOOKING_NUMBER)!!
    }

    private fun retrievePublicationCode(): String {
        return arguments.getStringOrNull(BUNDLE_PUBLICATION_CODE)!!
    }

    private fun documentSelected(document: BookingDocument) {
        trackOpenedDocument(document)

        if (document.isDownloadableDocument) {
            downloadableDocumentSelected(document)
        } else {
            inAppBrowserDocumentSelected(document)
        }
        // Reset so the next showContent call rebinds the adapter instead of only revealing the
        // previous list.
        contentLoaded = false
        presenter.setDocumentAsNotNew(document)
    }

    private fun skiMaterialsSelected(isNew: Boolean) {
        trackOpenSkiMaterial(isNew)
        myPortalNavigator.navigateToSkiMaterial(
                fragmentOrigin = this,
                publicationCode = retrievePublicationCode(),
                bookingNumber = retrieveBookingNumber())
        contentLoaded = false
        presenter.setSkiMaterialsAsNotNew()
    }

    private fun inAppBrowserDocumentSelected(document: BookingDocument) {
        myPortalNavigator.navigateToInAppBrowser(requireContext(), document.url)
    }

    private fun downloadableDocumentSelected(document: BookingDocument) {
        presenter.downloadDocument(requireContext(), document)
    }

    private fun trackOpenedDocument(document: BookingDocument) {
        // The label is sent only for documents flagged as new. For example, a seen document whose
        // type is X is tracked as "DocumentX" with a null label.
        val actionDetail = if (document.isNew) "was seen as new" else null

        SundioAnalytics.trackOpenAction(
                identifier = "Document${document.type}",
                label = actionDetail,
                publicationCode = retrievePublicationCode(),
                bookingNumber = retrieveBookingNumber())
    }

    private fun trackOpenSkiMaterial(isNew: Boolean) {
        val actionDetail = if (isNew) "was seen as new" else null

        SundioAnalytics.trackOpenAction(
                identifier = "DocumentSkiMaterial",
                label = actionDetail,
                publicationCode = retrievePublicationCode(),
                bookingNumber = retrieveBookingNumber())
    }

    /**
     * Uses myPortalConfig.appContext, which initialises the lazy config, so this needs an attached
     * fragment.
     */
    override fun providePresenter() = BookingDocumentsPresenter(
            context = myPortalConfig.appContext,
            bookingNumber = retrieveBookingNumber(),
            dispatchers = DefaultDispatcherProvider)

    override fun showLoading() {
        loadingView.showLoading()
    }

    override fun showError(message: String) {
        loadingView.setErrorText(message)
        loadingView.showDefaultError()
    }

    override fun showTapToRefreshError(message: String) {
        loadingView.setErrorText(message)
        loadingView.showTapToRefreshError()
        // Each tap-to-refresh error sets the listener that asks the presenter to reload.
        loadingView.setErrorClickListener { presenter.reload() }
    }

    override fun showContent(value: BookingDocumentsView.LoadingResponse?) {
        // The update banner is hidden whenever content is shown, including when showContent runs
        // from the banner's own click.
        loadingView.setUpdateAvailableButtonVisible(false)

        // Example: on the first call contentLoaded is false, so the adapter is filled and the
        // animated showContent is used. A second call without a reset only calls
        // showContentNoAnimation and ignores value.
        if (contentLoaded) {
            loadingView.showContentNoAnimation()
        } else {
            contentLoaded = true
            setupView(value)
            loadingView.showContent()
        }
    }

    /**
     * The list is left untouched here. The click listener holds the new value and applies it only
     * when the user taps the update button. Clearing contentLoaded makes that later showContent
     * rebuild from value, and the list then scrolls back to the top.
     */
    override fun showContentUpdated(value: BookingDocumentsView.LoadingResponse?) {
        contentLoaded = false
        loadingView.setUpdateAvailableButtonVisible(true)
        loadingView.setUpdateAvailableButtonClickListener {
            showContent(value)
            documentsList.scrollToPosition(0)
        }
    }

    /**
     * Data reaches the adapter only when both booking and documents are non-null. A null response,
     * or a null part, shows the default error instead.
     */
    fun setupView(value: BookingDocumentsView.LoadingResponse?) {
        val booking = value?.booking
        val documents = value?.documents

        if (booking != null && documents != null) {
            adapter.updateData(booking, documents)

        } else {
            loadingView.showDefaultError()
        }
    }

    override fun documentDownloadStarted() {
        Toast.makeText(requireContext(), getText(R.string.bookings_booking_documents_download_started), Toast.LENGTH_SHORT).show()
    }

    override fun documentDownloadFinished(file: File) {
        // openFile is given the configured filesProviderAuthority and returns whether the file
        // could be opened. On false, a toast and a debug log follow.
        val opened = IntentUtils.openFile(requireContext(), file, myPortalConfig.filesProviderAuthority)

        if (!opened) {
            documentOpenError()
            SundioLog.d("MyPortal", "BookingDocumentsFragment :: documentDownloadFinished :: openError", true)
        }
    }

    override fun documentDownloadError() {
        Toast.makeText(requireContext(), getText(R.string.bookings_booking_documents_download_error_message), Toast.LENGTH_SHORT).show()
    }

    override fun connectionNotAvailableError() {
        Toast.makeText(requireContext(), getText(R.string.generic_offline_access_message), Toast.LENGTH_SHORT).show()
    }

    private fun documentOpenError() {
        Toast.makeText(requireContext(), getText(R.string.bookings_booking_documents_open_error), Toast.LENGTH_SHORT).show()
    }

}
