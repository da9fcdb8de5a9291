/*
 * Replaces and reads the whole stored voucher set. updateVouchers empties the table through
 * deleteAll and inserts the new list inside one transaction on the helper's connection source.
 * getAllVouchers returns every voucher sorted by expiration date, then by pending amount, both
 * ascending. Each method, and the transaction body, takes its own OpenHelperManager reference and
 * releases it, so the count stays paired when calls nest.
 */
package com.alsavex.myportal.modules.data.datasource.db.helpers

import android.content.Context
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.misc.TransactionManager
import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper
import com.alsavex.myportal.modules.data.datasource.db.entities.DBVoucher
import com.welriria.core.log.SundioLog
import java.sql.SQLException
import java.util.concurrent.Callable

object DBVouchersHelper {

    fun updateVouchers(context: Context, vouchers: List<DBVoucher>) {
        val dbHelper = OpenHelperManager.getHelper(context, DatabaseHelper::class.java)
        try {
            val callable = Callable<Void> {
                val dbHelperAux = OpenHelperManager.getHelper(context, DatabaseHelper::class.java)
                // deleteAll takes and releases its own helper reference while this one is held,
                // and it logs its errors instead of throwing.
                deleteAll(context)
                for (voucher in vouchers) {
                    dbHelperAux.vouchersDao.create(voucher)
                }
                OpenHelperManager.releaseHelper()
                return@Callable null
            }
            TransactionManager.callInTransaction(dbHelper.connectionSource, callable)
        } catch (ex: Exception) {
            // An exception thrown in the body, such as from a failed create, makes
            // callInTransaction roll back and rethrow, and it is logged here.
            SundioLog.e("MyPortal", ex, true)
        }

        OpenHelperManager.releaseHelper()
    }

    /**
     * Returns an empty list when the query fails. For example, two vouchers with the same
     * expirationDate are returned with the smaller amountPending first.
     */
    fun getAllVouchers(context: Context): MutableList<DBVoucher> {
        val dbHelper = OpenHelperManager.getHelper(context, DatabaseHelper::class.java)
        val vouchers: MutableList<DBVoucher> = mutableListOf()
        try {
            val result = dbHelper.vouchersDao.queryBuilder().orderBy("expirationDate", true).orderBy("amountPending", true).query()
            vouchers.addAll(result)
        } catch (e: SQLException) {
            SundioLog.e("MyPortal", e, true)
        }

        OpenHelperManager.releaseHelper()
        return vouchers
    }

    /**
     * The delete builder has no where clause, so every voucher row is removed.
     */
    fun deleteAll(context: Context) {
        val dbHelper = OpenHelperManager.getHelper(context, DatabaseHelper::class.java)
        try {
            val deleteBuilder = dbHelper.vouchersDao.deleteBuilder()
            deleteBuilder.delete()
        } catch (e: SQLException) {
            SundioLog.e("MyPortal", e, true)
        }

        OpenHelperManager.releaseHelper()
    }
}
