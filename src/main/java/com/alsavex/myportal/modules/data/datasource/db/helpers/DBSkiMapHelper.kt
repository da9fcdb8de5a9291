/*
 * Stores and reads the ordered ski maps of one region within one publication, matched on the
 * regionId and publicationCode columns. updateRegionSkiMaps replaces the whole set inside one
 * ORMLite transaction and stamps each map with its list index as position. getRegionSkiMaps reads
 * the set back sorted by that position, so the stored order matches the list last written. Each
 * public call takes the DatabaseHelper from OpenHelperManager and releases it once at the end,
 * keeping the reference count paired.
 */
package com.alsavex.myportal.modules.data.datasource.db.helpers

import android.content.Context
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.misc.TransactionManager
import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper
import com.alsavex.myportal.modules.data.datasource.db.entities.DBSkiMap
import com.welriria.core.log.SundioLog
import java.sql.SQLException
import java.util.concurrent.Callable

object DBSkiMapHelper {

    /**
     * The delete and the inserts run in one transaction, and an empty list leaves the region with
     * no maps. The passed entities are changed in place. Because deleteRegionSkiMaps and
     * saveSkiMap log their own errors, a failed delete or insert does not end the transaction.
     */
    fun updateRegionSkiMaps(context: Context, publicationCode: String, regionId: Long, maps: List<DBSkiMap>) {
        val dbHelper = OpenHelperManager.getHelper(context, DatabaseHelper::class.java)
        try {
            val callable = Callable<Void> {
                deleteRegionSkiMaps(dbHelper, regionId, publicationCode)

                for (i in 0 until maps.size) {
                    val map = maps[i]
                    map.regionId = regionId
                    map.publicationCode = publicationCode
                    // Position is the list index, so maps [a, b, c] get 0, 1 and 2, and reading
                    // them back in ascending position gives a, b, c.
                    map.position = i
                    saveSkiMap(dbHelper, map)
                }
                return@Callable null
            }
            TransactionManager.callInTransaction(dbHelper.connectionSource, callable)
        } catch (ex: Exception) {
            SundioLog.e("MyPortal", ex)
        }

        // Reached after any exception too, since the catch above does not rethrow.
        OpenHelperManager.releaseHelper()
    }

    private fun deleteRegionSkiMaps(dbHelper: DatabaseHelper, regionId: Long, publicationCode: String) {
        try {
            val deleteBuilder = dbHelper.skiMapDao.deleteBuilder()
            deleteBuilder.where().eq("regionId", regionId).and().eq("publicationCode", publicationCode)
            deleteBuilder.delete()
        } catch (e: SQLException) {
            SundioLog.e("MyPortal", e)
        }

    }

    /**
     * When the query throws an SQLException, the empty list created below is returned.
     */
    fun getRegionSkiMaps(context: Context, publicationCode: String, regionId: Long): List<DBSkiMap> {
        val dbHelper = OpenHelperManager.getHelper(context, DatabaseHelper::class.java)
        var skiMaps: List<DBSkiMap> = ArrayList()
        try {
            val queryBuilder = dbHelper.skiMapDao.queryBuilder()
            queryBuilder.where().eq("regionId", regionId).and().eq("publicationCode", publicationCode)
            queryBuilder.orderBy("position", true)
            skiMaps = queryBuilder.query()
        } catch (e: SQLException) {
            SundioLog.e("MyPortal", e)
        }

        OpenHelperManager.releaseHelper()
        return skiMaps
    }

    private fun saveSkiMap(dbHelper: DatabaseHelper, map: DBSkiMap) {
        try {
            dbHelper.skiMapDao.create(map)
        } catch (e: Exception) {
            SundioLog.e("MyPortal", e)
        }

    }
}
