/*
 * Replaces and reads the excursions stored for one booking and accommodation pair.
 * updateExcursions takes the pair from the incoming list, deletes the rows stored under it and
 * inserts every incoming excursion in one transaction. getExcursions returns the rows for a pair
 * sorted by position.
 */
package com.alsavex.myportal.modules.data.datasource.db.helpers

import android.content.Context
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.misc.TransactionManager
import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper
import com.alsavex.myportal.modules.data.datasource.db.entities.DBExcursion
import com.welriria.core.log.SundioLog
import java.sql.SQLException

class DBExcursionHelper {
    fun updateExcursions(context: Context, excursions: List<DBExcursion>) {
        val openHelper = OpenHelperManager.getHelper(context, DatabaseHelper::class.java)
        try {
            TransactionManager.callInTransaction<Void>(openHelper.connectionSource) {
                val databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper::class.java)
                // Each key comes from the first excursion that has it set, so the two keys may
                // come from different entries. If none has one, first throws, the transaction
                // rolls back and the catch below logs it, so an empty list changes nothing.
                val bookingNumber = excursions.first { it.bookingNumber != null }.bookingNumber
                val accommodationId = excursions.first { it.accommodationId != null }.accommodationId
                if (bookingNumber != null && accommodationId != null) {
                    deleteExcursions(databaseHelper, bookingNumber, accommodationId)
                }
                // Excursions are inserted as they are, keeping their own keys and position; map
                // serves only to make the insert calls, and its result is dropped.
                excursions.map { databaseHelper.excursionDao.create(it) }
                OpenHelperManager.releaseHelper()
                null
            }
        } catch (exception: Exception) {
            SundioLog.e("MyPortal", exception, true)
        }
        OpenHelperManager.releaseHelper()
    }

    fun getExcursions(context: Context, bookingNumber: Long, accommodationId: Long): List<DBExcursion> {
        var result = listOf<DBExcursion>()
        val openHelper = OpenHelperManager.getHelper(context, DatabaseHelper::class.java)
        try {
            val queryBuilder = openHelper.excursionDao.queryBuilder()
            // Both keys must match. Rows are ordered by ascending position, and an SQLException
            // yields an empty list.
            queryBuilder.where().eq("bookingNumber", bookingNumber).and().eq("accommodationId", accommodationId)
            queryBuilder.orderBy("position", true)
            result = queryBuilder.query()
        } catch (exception: SQLException) {
            SundioLog.e("MyPortal", exception, true)
        }
        OpenHelperManager.releaseHelper()
        return result
    }

    private fun deleteExcursions(databaseHelper: DatabaseHelper, bookingNumber: Long, accommodationId: Long) {
        try {
            val deleteBuilder = databaseHelper.excursionDao.deleteBuilder()
            deleteBuilder.where().eq("bookingNumber", bookingNumber).and().eq("accommodationId", accommodationId)
            deleteBuilder.delete()
        } catch (exception: SQLException) {
            SundioLog.e("MyPortal", exception, true)
        }
    }
}
