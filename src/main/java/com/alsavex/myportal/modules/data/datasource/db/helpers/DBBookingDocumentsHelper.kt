/*
 * Keeps the locally stored documents of one booking in step with a freshly fetched list, and
 * tracks which of them the user has not yet seen. updateBookingDocuments reads the stored rows,
 * deletes them and inserts the new list inside one transaction, using the old rows to set each
 * document's isNew flag. setBookingDocumentAsNotNew later clears that flag for a single document.
 * getBookingDocuments reads the rows back ordered by position. Each public method takes a
 * DatabaseHelper from OpenHelperManager and releases it before returning.
 */
package com.alsavex.myportal.modules.data.datasource.db.helpers

import android.content.Context
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.misc.TransactionManager
import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBookingDocument
import com.welriria.core.log.SundioLog
import java.sql.SQLException

object DBBookingDocumentsHelper {
    fun updateBookingDocuments(context: Context, bookingNumber: Long, documents: List<DBBookingDocument>) {
        val openHelper = OpenHelperManager.getHelper(context, DatabaseHelper::class.java)
        try {
            // The replace runs as one transaction. It commits when the block returns null, and
            // rolls back if the block throws, which then lands in the catch below.
            TransactionManager.callInTransaction<Void>(openHelper.connectionSource) {
                val databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper::class.java)
                // The stored rows must be read before the delete, because they are the only record
                // of which documents were already known and whether they were still unseen.
                val existingBookingDocuments = getBookingDocuments(context, bookingNumber)
                deleteBookingDocumentsByBooking(context, bookingNumber)
                if (documents.isNotEmpty()) {
                    for (bookingDocument in documents) {
                        bookingDocument.bookingNumber = bookingNumber
                        // No stored documents means a first load, so nothing is flagged new.
                        // Example: stored (type A, name X, url u1) and incoming (A, X, u2) gives
                        // true; incoming (B, Y) with no stored match also gives true.
                        bookingDocument.isNew = existingBookingDocuments.isNotEmpty() && isNewDocument(bookingDocument, existingBookingDocuments)
                        // saveBookingDocument logs a failed insert, and the loop goes on with the
                        // next document.
                        saveBookingDocument(databaseHelper, bookingDocument)
                    }
                }
                OpenHelperManager.releaseHelper()
                null
            }
        } catch (exception: Exception) {
            SundioLog.e("MyPortal", exception, true)
        }
        OpenHelperManager.releaseHelper()
    }

    /**
     * Matches the row by booking, type, name and url together. Returns false only on SQLException;
     * the count from update() is not read, so zero matching rows still returns true.
     */
    fun setBookingDocumentAsNotNew(context: Context, bookingNumber: Long, documentType: String, documentName: String, documentUrl: String): Boolean {
        val openHelper = OpenHelperManager.getHelper(context, DatabaseHelper::class.java)
        var updated = true
        try {
            val updateBuilder = openHelper.bookingDocumentsDao.updateBuilder()
            updateBuilder.where().eq("bookingNumber", bookingNumber)
                .and().eq("type", documentType)
                .and().eq("name", documentName)
                .and().eq("url", documentUrl)
            updateBuilder.updateColumnValue("isNew", false)
            updateBuilder.update()
        } catch (exception: SQLException) {
            SundioLog.e("MyPortal", exception, true)
            updated = false
        }
        OpenHelperManager.releaseHelper()
        return updated
    }

    // A document is new when no stored document of the same type and name exists,
    // when its url changed, or when the stored one was still flagged as new.
    private fun isNewDocument(newDocument: DBBookingDocument, existingBookingDocuments: List<DBBookingDocument>): Boolean {
        val existingBookingDocument = existingBookingDocuments.find {
            it.type == newDocument.type && it.name == newDocument.name
        }
        return existingBookingDocument?.let {
            it.url != newDocument.url || it.isNew
        } ?: true
    }

    private fun deleteBookingDocumentsByBooking(context: Context, bookingNumber: Long) {
        val openHelper = OpenHelperManager.getHelper(context, DatabaseHelper::class.java)
        try {
            val deleteBuilder = openHelper.bookingDocumentsDao.deleteBuilder()
            deleteBuilder.where().eq("bookingNumber", bookingNumber)
            deleteBuilder.delete()
        } catch (exception: SQLException) {
            SundioLog.e("MyPortal", exception, true)
        }
        OpenHelperManager.releaseHelper()
    }

    /**
     * Rows come back in ascending position order, or as an empty list when the query throws
     * SQLException.
     */
    fun getBookingDocuments(context: Context?, bookingNumber: Long?): List<DBBookingDocument> {
        var result = listOf<DBBookingDocument>()
        val openHelper = OpenHelperManager.getHelper(context, DatabaseHelper::class.java)
        try {
            val queryBuilder = openHelper.bookingDocumentsDao.queryBuilder()
            queryBuilder.where().eq("bookingNumber", bookingNumber)
            queryBuilder.orderBy("position", true)
            result = queryBuilder.query()
        } catch (exception: SQLException) {
            SundioLog.e("MyPortal", exception, true)
        }
        OpenHelperManager.releaseHelper()
        return result
    }

    private fun saveBookingDocument(databaseHelper: DatabaseHelper, bookingDocument: DBBookingDocument) {
        try {
            databaseHelper.bookingDocumentsDao.create(bookingDocument)
        } catch (exception: Exception) {
            SundioLog.e("MyPortal", exception, true)
        }
    }
}
