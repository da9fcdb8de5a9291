/*
 * Fetches a URL with one shared OkHttp client and stores the response body in the downloads
 * folder, reporting start, finish or error to the listener instead of throwing. download runs on
 * the IO dispatcher and writes to a name ending in .part. It renames that file into place only
 * after the whole body has been copied. fileExists resolves names in the same folder, so a caller
 * can check whether a file is already saved.
 */
package com.welriria.core.classes

import android.content.Context
import com.welriria.core.LetsEncryptTempSolution
import com.welriria.core.data.datasource.api.exception.ApiException
import com.welriria.core.data.exception.NetworkConnectionException
import com.welriria.core.data.exception.TimeoutException
import com.welriria.core.log.SundioLog
import java.io.File
import java.io.IOException
import java.net.SocketTimeoutException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Downloads files into the app's private "downloads" folder (under filesDir), each one under the
 * file name it is given, replacing an earlier file of that name. Progress is reported to the
 * listener, on the download's own thread; a null listener hears nothing.
 */
class FilesDownloadManager(context: Context, private val listener: OnFileDownloadListener?) {

    /**
     * Only the path is fixed here; download creates the folder the first time it is needed.
     */
    private val downloadsDirectory = File(context.filesDir, DOWNLOADS_FOLDER)

    interface OnFileDownloadListener {
        fun onDownloadStarted(url: String)
        fun onDownloadFinished(url: String, file: File)
        fun onDownloadError(url: String, exception: Exception)
    }

    /**
     * Fetches url with the given headers. Failures are not thrown but reported through
     * onDownloadError: no connection (or a broken one) as NetworkConnectionException, no answer in time as
     * TimeoutException, an HTTP error status as ApiException with that status. A partial file is
     * never left under the final name.
     */
    suspend fun download(url: String, filename: String, customHeaders: List<Pair<String, String>> = emptyList()) {
        // The blocking network and disk work runs off the caller's thread, and every listener call
        // is made from this IO thread.
        withContext(Dispatchers.IO) {
            listener?.onDownloadStarted(url)
            try {
                val request = Request.Builder()
                    .url(url)
                    .apply { customHeaders.forEach { (name, value) -> addHeader(name, value) } }
                    .build()

                client.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) {
                        // Thrown so that one of the catches below reports it; use closes the
                        // response as it does so. A 404 gives an ApiException carrying 404.
                        throw ApiException(response.code, "", "Download failed with HTTP status ${response.code}", null)
                    }

                    // Created on the first download; mkdirs also creates any missing parent
                    // folders.
                    if (!downloadsDirectory.exists() && !downloadsDirectory.mkdirs()) {
                        throw FileSystemException(downloadsDirectory, reason = "Directory not created")
                    }
                    val file = getFile(filename)
                    // A separate name keeps any earlier copy whole until the new one is complete;
                    // "ticket.pdf", for example, is written as "ticket.pdf.part".
                    val partFile = File(downloadsDirectory, "$filename$PART_SUFFIX")
                    response.body!!.byteStream().use { input ->
                        partFile.outputStream().use { output -> input.copyTo(output) }
                    }
                    // The old file is deleted first because File.renameTo may fail when the target
                    // already exists.
                    if (file.exists()) {
                        file.delete()
                    }
                    if (!partFile.renameTo(file)) {
                        // The incomplete part file is removed, so no .part file is left behind
                        // after a failed rename.
                        partFile.delete()
                        throw FileSystemException(file, reason = "File not saved")
                    }
                    listener?.onDownloadFinished(url, file)
                }
            } catch (e: SocketTimeoutException) {
                // SocketTimeoutException is an IOException, so it must be caught before the
                // IOException branch or it would be reported as NetworkConnectionException.
                SundioLog.e(TAG, e, true)
                listener?.onDownloadError(url, TimeoutException(e))
            } catch (e: FileSystemException) {
                // Kotlin's FileSystemException is also an IOException; catching it here keeps disk
                // failures from being reported as network failures.
                SundioLog.e(TAG, e, true)
                listener?.onDownloadError(url, e)
            } catch (e: IOException) {
                SundioLog.e(TAG, e, true)
                // Every remaining I/O failure, including a connection that breaks mid-body, is
                // reported as NetworkConnectionException with the original as its cause.
                listener?.onDownloadError(url, NetworkConnectionException(e))
            } catch (e: Exception) {
                SundioLog.e(TAG, e, true)
                // Any other exception goes to the listener as it is.
                listener?.onDownloadError(url, e)
            }
        }
    }

    /**
     * Whether a file of that name has been downloaded.
     */
    fun fileExists(filename: String): Boolean = getFile(filename).isFile

    private fun getFile(filename: String): File = File(downloadsDirectory, filename)

    companion object {
        private const val TAG = "FilesDownloadManager"
        private const val DOWNLOADS_FOLDER = "downloads"
        private const val PART_SUFFIX = ".part"

        // One client shared by every instance, built on first use, with the extra trust root
        // applied on older Android versions.
        private val client: OkHttpClient by lazy {
            LetsEncryptTempSolution.letsEncryptSslSocketFactory(OkHttpClient.Builder()).build()
        }
    }
}
