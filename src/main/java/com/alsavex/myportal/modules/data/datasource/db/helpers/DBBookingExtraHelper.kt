/*
 * Replaces and reads the extras stored for one booking. updateBookingExtras deletes the booking's
 * rows and inserts the given list in a single transaction, numbering each extra's position by its
 * index. getBookingExtras sorts by position, so it returns the extras in the order they were
 * passed in.
 */
package com.alsavex.myportal.modules.data.datasource.db.helpers

import android.content.Context
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.misc.TransactionManager
import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBookingExtra
import com.welriria.core.log.SundioLog
import java.sql.SQLException

class DBBookingExtraHelper {
    fun updateBookingExtras(context: Context, bookingNumber: Long, extras: List<DBBookingExtra>) {
        val openHelper = OpenHelperManager.getHelper(context, DatabaseHelper::class.java)
        try {
            // The delete and the inserts commit together; an exception escaping the block rolls
            // both back before the catch logs it.
            TransactionManager.callInTransaction<Void>(openHelper.connectionSource) {
                val databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper::class.java)
                deleteBookingExtras(databaseHelper, bookingNumber)
                // An empty list leaves only the delete, which clears all extras of the booking.
                // Only position is set here, so each extra must already carry its bookingNumber.
                // Example: extras [a, b, c] get positions 0, 1, 2.
                if (extras.isNotEmpty()) {
                    for ((index, bookingExtra) in extras.withIndex()) {
                        bookingExtra.position = index
                        saveBookingExtra(databaseHelper, bookingExtra)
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

    fun getBookingExtras(context: Context, bookingNumber: Long): List<DBBookingExtra> {
        var result = listOf<DBBookingExtra>()
        val openHelper = OpenHelperManager.getHelper(context, DatabaseHelper::class.java)
        try {
            val queryBuilder = openHelper.bookingExtraDao.queryBuilder()
            queryBuilder.where().eq("bookingNumber", bookingNumber)
            // Sorting by the index-based position restores the order given to updateBookingExtras;
            // an SQLException yields an empty list.
            queryBuilder.orderBy("position", true)
            result = queryBuilder.query()
        } catch (exception: SQLException) {
            SundioLog.e("MyPortal", exception, true)
        }
        OpenHelperManager.releaseHelper()
        return result
    }

    private fun saveBookingExtra(databaseHelper: DatabaseHelper, bookingExtra: DBBookingExtra) {
        try {
            databaseHelper.bookingExtraDao.create(bookingExtra)
        } catch (exception: Exception) {
            SundioLog.e("MyPortal", exception, true)
        }
    }

    private fun deleteBookingExtras(databaseHelper: DatabaseHelper, bookingNumber: Long) {
        try {
            val deleteBuilder = databaseHelper.bookingExtraDao.deleteBuilder()
            deleteBuilder.where().eq("bookingNumber", bookingNumber)
            deleteBuilder.delete()
        } catch (exception: SQLException) {
            SundioLog.e("MyPortal", exception, true)
        }
    }
}
