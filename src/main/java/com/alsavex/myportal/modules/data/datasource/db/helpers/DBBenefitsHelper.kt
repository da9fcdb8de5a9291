/*
 * Manages the benefits table as a whole: updateBenefits replaces every stored row with a new list,
 * getAllBenefits reads all rows, and deleteAll empties the table. The object holds no state of its
 * own. Each method gets a DatabaseHelper from OpenHelperManager and releases it before returning,
 * and each logs SQL errors instead of throwing them.
 */
package com.alsavex.myportal.modules.data.datasource.db.helpers

import android.content.Context
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.misc.TransactionManager
import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBenefit
import com.welriria.core.log.SundioLog
import java.sql.SQLException
import java.util.ArrayList
import java.util.concurrent.Callable

object DBBenefitsHelper {

    fun updateBenefits(context: Context, benefits: List<DBBenefit>) {

        val databaseHelper =
            OpenHelperManager.getHelper(context, DatabaseHelper::class.java)

        try {
            // The delete and the inserts run in one transaction, so a failed insert rolls the
            // table back to its previous rows; deleteAll takes its own helper and absorbs its own
            // SQLException.
            TransactionManager.callInTransaction(databaseHelper.connectionSource, Callable {
                val databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper::class.java)
                deleteAll(context)
                for (benefit in benefits) {
                    databaseHelper.benefitsDao.create(benefit)
                }
                OpenHelperManager.releaseHelper()
            })
        } catch (e: Exception) {
            SundioLog.e("MyPortal", e, true)
        }

        OpenHelperManager.releaseHelper()
    }

    fun getAllBenefits(context: Context): List<DBBenefit> {

        // If the query fails the list stays empty, so callers see the same result for an error and
        // for an empty table.
        var benefits = ArrayList<DBBenefit>()

        val databaseHelper =
            OpenHelperManager.getHelper(context, DatabaseHelper::class.java)

        try {
            val benefitQuery = databaseHelper.benefitsDao.queryBuilder()
            val query = benefitQuery.query()
            benefits.addAll(query)
        } catch (e: SQLException) {
            SundioLog.e("MyPortal", e, true)
        }

        OpenHelperManager.releaseHelper()
        return benefits
    }

    fun deleteAll(context: Context) {
        val databaseHelper =
            OpenHelperManager.getHelper(context, DatabaseHelper::class.java)

        try {
            // The delete builder has no where clause, so it removes every row.
            val deleteBuilder = databaseHelper.benefitsDao.deleteBuilder()
            deleteBuilder.delete()
        } catch (e: SQLException) {
            SundioLog.e("MyPortal", e, true)
        }

        OpenHelperManager.releaseHelper()
    }
}
