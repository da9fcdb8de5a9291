/*
 * Shows a booking's documents. loadData fetches the booking and then its document list inside
 * presenterScope, and passes both to the base loading presenter through success or error.
 * showErrorMessage gives the empty-list case and the certificate-workaround case their own
 * messages and hands every other error to the base class. Marking a document or the ski materials
 * as not new runs its use case and then reloads. Downloads run through DownloadDocumentUseCase
 * with one shared listener that reports progress on the main dispatcher while the view is
 * attached.
 */
package com.alsavex.myportal.modules.bookings.presentation.presenters

import android.content.Context
import com.alsavex.myportal.R
import com.alsavex.myportal.modules.bookings.domain.entities.BookingDocument
import com.alsavex.myportal.modules.bookings.domain.usecases.BookingDocumentsUseCase
import com.alsavex.myportal.modules.bookings.domain.usecases.BookingUseCase
import com.alsavex.myportal.modules.bookings.domain.usecases.DownloadDocumentUseCase
import com.alsavex.myportal.modules.bookings.domain.usecases.SetBookingDocumentAsNotNewUseCase
import com.alsavex.myportal.modules.bookings.domain.usecases.SetBookingSkiMaterialsAsNotNewUseCase
import com.alsavex.myportal.modules.bookings.presentation.views.BookingDocumentsView
import com.alsavex.myportal.modules.bookings.presentation.views.BookingDocumentsView.LoadingResponse
import com.welriria.core.LetsEncryptTempSolution
import com.welriria.core.classes.FilesDownloadManager
import com.welriria.core.classes.Result
import com.welriria.core.data.exception.NetworkConnectionException
import com.welriria.core.data.exception.UnavailableException
import com.welriria.core.data.exception.UnexpectedException
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.log.SundioLog
import com.welriria.core.presentation.base.LoadingMvpPresenter
import java.io.File
import kotlinx.coroutines.launch

/**
 * The dispatcher provider goes to every use case and to the listener's main-dispatcher launches.
 */
class BookingDocumentsPresenter(context: Context, private val bookingNumber: Long,
                                private val dispatchers: DispatcherProvider = DefaultDispatcherProvider)
    : LoadingMvpPresenter<LoadingResponse, BookingDocumentsView>(context) {

    @Deprecated("Temporary solution")
    class LetsEncryptTempSolutionException : Exception()

    override fun loadData() {
        /**
         * When this check is true, no request is made and the dedicated exception goes straight to
         * error, which showErrorMessage maps to its own string.
         */
        if (LetsEncryptTempSolution.requiresLetsEncryptTempSolution()) {
            error(LetsEncryptTempSolutionException())
        } else {
            presenterScope.launch {
                // The two use cases run one after the other, so the documents request starts only
                // after the booking request returns.
                val resultBooking = BookingUseCase(context, bookingNumber, dispatchers = dispatchers).execute()
                val resultBookingDocuments = BookingDocumentsUseCase(context, bookingNumber, dispatchers = dispatchers).execute()

                if (resultBooking is Result.Success && resultBookingDocuments is Result.Success) {
                    // A successful but empty list is reported as UnavailableException, so the view
                    // shows the no-documents message instead of an empty list.
                    if (resultBookingDocuments.data.isEmpty()) {
                        error(UnavailableException())
                    } else {
                        success(LoadingResponse(resultBooking.data, resultBookingDocuments.data))
                    }
                } else {
                    // The booking's error wins. If only the documents call failed, its exception
                    // is used. If neither result is a Result.Error, a generic UnexpectedException
                    // is reported.
                    val exception = (resultBooking as? Result.Error)?.exception ?: (resultBookingDocuments as? Result.Error)?.exception ?: UnexpectedException()
                    error(exception)
                }
            }
        }
    }

    //Custom errors for missing documents and the Let's Encrypt problem
    override fun showErrorMessage(exception: Throwable) {
        if (exception is UnavailableException) {
            val message = context.getString(R.string.bookings_booking_documents_no_documents)
            // The message is shown only while a view is attached, so a detached presenter drops it
            // without error.
            if (isViewAttached) {
                view?.showError(message)
            }
        } else if (exception is LetsEncryptTempSolutionException) {
            val message = context.getString(R.string.bookings_booking_documents_no_documents_android_lets_encrypt_problem)
            if (isViewAttached) {
                view?.showError(message)
            }
        } else {
            super.showErrorMessage(exception)
        }
    }

    fun setDocumentAsNotNew(document: BookingDocument) {
        presenterScope.launch {
            SetBookingDocumentAsNotNewUseCase(context, document, dispatchers).execute()
            // The reload runs inside the same coroutine after execute returns, so the view gets
            // data that already has the flag updated.
            loadData()
        }
    }

    fun setSkiMaterialsAsNotNew() {
        presenterScope.launch {
            // This uses the presenter's bookingNumber, so the flag applies to the booking that
            // loadData shows.
            SetBookingSkiMaterialsAsNotNewUseCase(context, bookingNumber, dispatchers).execute()
            loadData()
        }
    }

    /**
     * Each callback relaunches on dispatchers.main before it touches the view. If the view is
     * detached by then, the update is dropped.
     */
    private val fileDownloadListener = object : FilesDownloadManager.OnFileDownloadListener {
        override fun onDownloadStarted(url: String) {
            presenterScope.launch(dispatchers.main) {
                if (isViewAttached)
                    view?.documentDownloadStarted()
            }
        }

        override fun onDownloadFinished(url: String, file: File) {
            presenterScope.launch(dispatchers.main) {
                if (isViewAttached)
                    view?.documentDownloadFinished(file)
            }
        }

        override fun onDownloadError(url: String, exception: Exception) {
            presenterScope.launch(dispatchers.main) {
                if (isViewAttached) {
                    // NetworkConnectionException leads to the connectivity-specific view call, and
                    // any other exception leads to the generic download error.
                    when (exception) {
                        is NetworkConnectionException -> view?.connectionNotAvailableError()
                        else -> view?.documentDownloadError()
                    }
                }
            }
        }
    }

    fun downloadDocument(context: Context, document: BookingDocument) {
        // Both fields must be non-null to download. A document missing either one never reaches
        // the use case.
        if (document.url != null && document.filename != null) {
            presenterScope.launch {
                DownloadDocumentUseCase(context, document.url, document.filename, fileDownloadListener, dispatchers).execute()
            }
        } else {
            // No view callback is made on this branch. Only the log records which field was null,
            // for example url [true], filename [false].
            val urlIsNull = document.url == null
            val filenameIsNull = document.filename == null
            SundioLog.e("MyPortal", "BookingDocumentsPresenter :: downloadDocument :: document url or filename are null, url [$urlIsNull], filename [$filenameIsNull]", true)
        }
    }
}
