/*
 * Upgrade step that drops the accommodation table, rebuilds it empty from the DBAccommodation
 * mapping, then clears DataStrategyHelper's cached times. Each step has its own try, so a failed
 * rebuild is only logged and the clear still runs.
 */
package com.alsavex.myportal.modules.data.datasource.db.versions

import android.content.Context
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import com.alsavex.myportal.modules.data.datasource.db.entities.DBAccommodation
import com.welriria.core.data.strategy.DataStrategyHelper
import com.welriria.core.log.SundioLog

// Always deletes the Accommodations table and re-creates it.
class DBVersion35 {

    fun upgrade(context: Context, connectionSource: ConnectionSource) {

        // 35] Accommodations.
        try {
            // Passing true makes ORMLite ignore drop errors, such as a missing table, so
            // createTable still runs.
            TableUtils.dropTable<DBAccommodation, Any>(connectionSource, DBAccommodation::class.java, true)
            TableUtils.createTable(connectionSource, DBAccommodation::class.java)
        } catch (e: Exception) {
            SundioLog.e("MyPortal", e)
        }

        try {
            DataStrategyHelper.clearCachedTimes(context)
        } catch (e: Exception) {
            SundioLog.e("MyPortal", e)
        }
    }
}
