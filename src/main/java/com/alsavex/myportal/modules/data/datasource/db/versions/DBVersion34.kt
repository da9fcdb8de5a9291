/*
 * Schema step that drops ServiceSkiMaterial by raw SQL, creates the DBBookingSkiMaterial table,
 * then calls DataStrategyHelper.clearCachedTimes, with each stage in its own try.
 */
package com.alsavex.myportal.modules.data.datasource.db.versions

import android.content.Context
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBookingSkiMaterial
import com.welriria.core.data.strategy.DataStrategyHelper
import com.welriria.core.log.SundioLog

class DBVersion34 {

    fun upgrade(context: Context, connectionSource: ConnectionSource, dbHelper: DatabaseHelper) {

        try {
            // IF EXISTS lets this succeed on a database that never had the table.
            dbHelper.accommodationsDao.executeRaw("DROP TABLE IF EXISTS ServiceSkiMaterial;")
        } catch (e: Exception) {
            SundioLog.e("MyPortal", e)
        }

        try {
            // There is no drop before this create, so an existing table makes createTable throw.
            // The exception is caught and the cache call still runs.
            TableUtils.createTable(connectionSource, DBBookingSkiMaterial::class.java)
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
