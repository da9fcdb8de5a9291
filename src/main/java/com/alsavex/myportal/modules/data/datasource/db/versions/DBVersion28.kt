/*
 * Schema step that drops and recreates the DBTravelGuide table, discarding its stored rows, then
 * calls DataStrategyHelper.clearCachedTimes.
 */
package com.alsavex.myportal.modules.data.datasource.db.versions

import android.content.Context
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import com.alsavex.myportal.modules.data.datasource.db.entities.DBTravelGuide
import com.welriria.core.data.strategy.DataStrategyHelper
import com.welriria.core.log.SundioLog

class DBVersion28 {

    fun upgrade(context: Context, connectionSource: ConnectionSource) {
        try {
            // Both calls share one try, so if the drop throws, createTable is skipped and the
            // caught exception ends only this step.
            TableUtils.dropTable<DBTravelGuide, Any>(connectionSource, DBTravelGuide::class.java, true)
            TableUtils.createTable(connectionSource, DBTravelGuide::class.java)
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
