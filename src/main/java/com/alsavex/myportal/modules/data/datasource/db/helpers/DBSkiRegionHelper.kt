/*
 * Saves and looks up ski regions by regionId together with publicationCode.
 * createOrUpdateSkiRegion asks getSkiRegion for a stored row and either copies the new values onto
 * it and updates it, or inserts the given object. Both methods take the DatabaseHelper from
 * OpenHelperManager, so the nested call takes a second reference and releases it before the outer
 * one.
 */
package com.alsavex.myportal.modules.data.datasource.db.helpers

import android.content.Context
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper
import com.alsavex.myportal.modules.data.datasource.db.entities.DBSkiRegion
import com.welriria.core.log.SundioLog
import java.sql.SQLException

object DBSkiRegionHelper {

    fun createOrUpdateSkiRegion(context: Context, publicationCode: String, region: DBSkiRegion) 
    {
        // Regions without an id are not stored
        region.regionId?.let { regionId ->
            val dbHelper = OpenHelperManager.getHelper(context, DatabaseHelper::class.java)
            // Set before both branches, so the update (through copy) and the insert keep the
            // publication code the lookup uses.
            region.publicationCode = publicationCode
            // getSkiRegion takes and releases its own helper reference while this one is still
            // held.
            val savedSkiRegion = getSkiRegion(context, publicationCode, regionId)
            if (savedSkiRegion != null) {
                // The stored instance found by the lookup is the one updated, after the new values
                // are copied onto it.
                savedSkiRegion.copy(region)
                dbHelper.skiRegionDao.update(savedSkiRegion)
            } else {
                dbHelper.skiRegionDao.create(region)
            }
            OpenHelperManager.releaseHelper()
        }
    }

    /**
     * Returns the first matching row, or null when none matches or the query fails. The query has
     * no ordering, so with several matches the database decides which one comes first.
     */
    fun getSkiRegion(context: Context, publicationCode: String, regionId: Long): DBSkiRegion? {
        val dbHelper = OpenHelperManager.getHelper(context, DatabaseHelper::class.java)
        var skiRegion: DBSkiRegion? = null
        try {
            val queryBuilder = dbHelper.skiRegionDao.queryBuilder()
            queryBuilder.where().eq("regionId", regionId).and().eq("publicationCode", publicationCode)

            val regions = queryBuilder.query()
            if (regions != null && !regions.isEmpty()) {
                skiRegion = regions[0]
            }
        } catch (e: SQLException) {
            SundioLog.e("MyPortal", e)
        }

        OpenHelperManager.releaseHelper()
        return skiRegion
    }
}
