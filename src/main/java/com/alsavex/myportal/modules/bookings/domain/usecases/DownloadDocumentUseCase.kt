/*
 * Checks that a document URL and file name are non-blank, then hands both, with the download
 * listener, to the bookings data provider; the work runs through the coroutine UseCase base on the
 * given dispatchers.
 */
package com.alsavex.myportal.modules.bookings.domain.usecases

import android.content.Context
import com.alsavex.myportal.modules.bookings.data.BookingsDataProvider
import com.welriria.core.classes.FilesDownloadManager
import com.welriria.core.classes.Result
import com.welriria.core.data.exception.InvalidArgumentsException
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase

internal class DownloadDocumentUseCase(
    private val context: Context,
    private val url: String,
    private val filename: String,
    private val listener: FilesDownloadManager.OnFileDownloadListener,
    dispatchers: DispatcherProvider
) : UseCase<Unit>(dispatchers) {

    override val name = "DownloadDocumentUseCase"

    override suspend fun process(): Result<Unit> {
        if (url.isBlank() || filename.isBlank()) {
            return Result.Error(InvalidArgumentsException())
        }
        // Any value this call returns is discarded, so Success only means the request was handed
        // off without throwing.
        BookingsDataProvider(context).downloadBookingDocument(url, filename, listener)
        return Result.Success(Unit)
    }

}
