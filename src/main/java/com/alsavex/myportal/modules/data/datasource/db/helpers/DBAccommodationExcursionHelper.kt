/*
 * Stores and loads the accommodation excursion rows of one booking number, each row carrying a
 * nested excursions list that is written and read through DBExcursionHelper. Writing deletes the
 * booking's existing rows and inserts the given ones inside one ORMLite transaction. Reading
 * queries by booking number, then fills each row's excursions in a second pass. Both public
 * methods take a DatabaseHelper from OpenHelperManager on entry and release it before returning,
 * and they log errors instead of throwing them.
 */
package com.alsavex.myportal.modules.data.datasource.db.helpers

import android.content.Context
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.misc.TransactionManager
import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper
import com.alsavex.myportal.modules.data.datasource.db.entities.DBAccommodationExcursion
import com.welriria.core.log.SundioLog
import java.sql.SQLException
import java.util.concurrent.Callable

class DBAccommodationExcursionHelper {

    fun updateAccommodationExcursions(
        context: Context,
        bookingNumber: Long,
        excursions: List<DBAccommodationExcursion>
    ) {
        val databaseHelper =
            OpenHelperManager.getHelper(context, DatabaseHelper::class.java)

        try {
            // callInTransaction commits when the callable returns and rolls back when it throws;
            // the exception then reaches the catch below, which logs it.
            TransactionManager.callInTransaction(databaseHelper.connectionSource, Callable {
                val databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper::class.java)
                // deleteAccommodationExcursions logs and absorbs its own SQLException, so a failed
                // delete does not stop the inserts that follow.
                deleteAccommodationExcursions(databaseHelper, bookingNumber)
                for (accommodationExcursion in excursions) {
                    databaseHelper.accommodationExcursionDao.create(accommodationExcursion)
                    // A row whose excursions is null is still inserted; only the nested excursion
                    // write for it is skipped.
                    val excursions = accommodationExcursion.excursions ?: continue
                    DBExcursionHelper().updateExcursions(context, excursions)
                }
                OpenHelperManager.releaseHelper()
            })
        } catch (e: Exception) {
            SundioLog.e("MyPortal", e, true)
        }

        OpenHelperManager.releaseHelper()
    }

    fun getAccommodationExcursions(
        context: Context,
        bookingNumber: Long
    ): List<DBAccommodationExcursion> {

        var accommodationExcursions = emptyList<DBAccommodationExcursion>()

        val databaseHelper =
            OpenHelperManager.getHelper(context, DatabaseHelper::class.java)

        try {
            val accommodationExcursionQuery =
                databaseHelper.accommodationExcursionDao.queryBuilder()
            accommodationExcursionQuery.where().eq("bookingNumber", bookingNumber)
            accommodationExcursions = accommodationExcursionQuery.query()
        } catch (e: SQLException) {
            SundioLog.e("MyPortal", e, true)
            OpenHelperManager.releaseHelper()
            // A failed query returns the empty list, and the helper is released here because the
            // final release is never reached.
            return accommodationExcursions
        }

        try {
            for (accommodationExcursion in accommodationExcursions) {
                // Rows without a bookingNumber or accommodationId keep their excursions unset.
                if (accommodationExcursion.bookingNumber == null || accommodationExcursion.accommodationId == null) continue
                val excursions = DBExcursionHelper().getExcursions(
                    context, accommodationExcursion.bookingNumber!!,
                    accommodationExcursion.accommodationId!!
                )
                accommodationExcursion.excursions = excursions
            }
        } catch (e: SQLException) {
            SundioLog.e("MyPortal", e, true)
        }

        OpenHelperManager.releaseHelper()
        return accommodationExcursions
    }

    private fun deleteAccommodationExcursions(
        databaseHelper: DatabaseHelper,
        bookingNumber: Long
    ) {
        try {
            val deleteBuilder = databaseHelper.accommodationExcursionDao.deleteBuilder()
            deleteBuilder.where().eq("bookingNumber", bookingNumber)
            deleteBuilder.delete()
        } catch (e: SQLException) {
            SundioLog.e("MyPortal", e, true)
        }
    }
}
