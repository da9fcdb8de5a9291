/*
 * Syncs the ski material rows of one booking and tracks which materials the user has not yet seen.
 * updateBookingSkiMaterials reads the stored rows, deletes them and inserts the booking's current
 * materials inside one transaction. It marks as new any material whose skiMaterialId was not
 * stored before, unless this is the first load. setSkiMaterialsAsNotNew clears that flag for the
 * whole booking, and getBookingSkiMaterials returns the rows sorted by the position assigned
 * during the insert.
 */
package com.alsavex.myportal.modules.data.datasource.db.helpers

import android.content.Context
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.misc.TransactionManager
import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBooking
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBookingSkiMaterial
import com.welriria.core.extensions.getOrDefault
import com.welriria.core.log.SundioLog
import java.sql.SQLException
import kotlin.jvm.JvmStatic

object DBBookingSkiMaterialHelper {
    @JvmStatic
    fun updateBookingSkiMaterials(context: Context, booking: DBBooking, isFirstTime: Boolean) {
        // Nothing is read or written when the booking has no bookingNumber.
        booking.bookingNumber?.toLong()?.let {
            val openHelper = OpenHelperManager.getHelper(context, DatabaseHelper::class.java)
            try {
                TransactionManager.callInTransaction<Void>(openHelper.connectionSource) {
                    val databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper::class.java)
                    // These rows are read before the delete because they are the only basis for
                    // deciding which materials are new.
                    val bookingSkiMaterials = getBookingSkiMaterials(context, it)
                    deleteBookingSkiMaterialsByBooking(context, it)
                    // A null or empty skiMaterials list leaves the booking with no stored
                    // materials after the delete.
                    booking.skiMaterials?.let { skiMaterials ->
                        if (skiMaterials.isNotEmpty()) {
                            for ((index, bookingSkiMaterial) in skiMaterials.withIndex()) {
                                bookingSkiMaterial.position = index
                                // Example: stored ids 10 and 11, incoming 11 and 12, isFirstTime
                                // false, gives 11 false and 12 true; with isFirstTime true every
                                // material gets false. Only position and isNew are set here, so
                                // each material must already carry its bookingNumber.
                                bookingSkiMaterial.isNew = !isFirstTime && isNewSkiMaterial(bookingSkiMaterial, bookingSkiMaterials)
                                databaseHelper.bookingSkiMaterialsDao.create(bookingSkiMaterial)
                            }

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
    }

    /**
     * Clears isNew on every material of the booking at once, not on a single row. Returns false
     * only on SQLException.
     */
    fun setSkiMaterialsAsNotNew(context: Context, bookingNumber: Long): Boolean {
        val openHelper = OpenHelperManager.getHelper(context, DatabaseHelper::class.java)
        var result = true
        try {
            val updateBuilder = openHelper.bookingSkiMaterialsDao.updateBuilder()
            updateBuilder.where().eq("bookingNumber", bookingNumber)
            updateBuilder.updateColumnValue("isNew", false)
            updateBuilder.update()
        } catch (exception: SQLException) {
            SundioLog.e("MyPortal", exception, true)
            result = false
        }
        OpenHelperManager.releaseHelper()
        return result
    }

    /**
     * Returns true when no stored material has the same skiMaterialId; no other field is compared.
     */
    private fun isNewSkiMaterial(skiMaterial: DBBookingSkiMaterial, existingSkiMaterials: List<DBBookingSkiMaterial>): Boolean {
        val existingSkiMaterial = existingSkiMaterials.find {
            it.skiMaterialId.equals(skiMaterial.skiMaterialId.getOrDefault())
        }
        return existingSkiMaterial == null
    }

    private fun deleteBookingSkiMaterialsByBooking(context: Context, bookingNumber: Long) {
        val openHelper = OpenHelperManager.getHelper(context, DatabaseHelper::class.java)
        try {
            val deleteBuilder = openHelper.bookingSkiMaterialsDao.deleteBuilder()
            deleteBuilder.where().eq("bookingNumber", bookingNumber)
            deleteBuilder.delete()
        } catch (exception: SQLException) {
            SundioLog.e("MyPortal", exception, true)
        }
        OpenHelperManager.releaseHelper()
    }

    fun getBookingSkiMaterials(context: Context, bookingNumber: Long?): List<DBBookingSkiMaterial> {
        var result = mutableListOf<DBBookingSkiMaterial>()
        val openHelper = OpenHelperManager.getHelper(context, DatabaseHelper::class.java)
        try {
            val queryBuilder = openHelper.bookingSkiMaterialsDao.queryBuilder()
            queryBuilder.where().eq("bookingNumber", bookingNumber)
            queryBuilder.orderBy("position", true)
            result = queryBuilder.query()
        } catch (exception: SQLException) {
            SundioLog.e("MyPortal", exception, true)
        }
        OpenHelperManager.releaseHelper()
        return result
    }
}
