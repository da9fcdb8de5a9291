/*
 * Schema step that drops the BookingExcursion table by raw SQL, creates the
 * DBAccommodationExcursion and DBExcursion tables, and calls DataStrategyHelper.clearCachedTimes.
 * Each stage is in its own try, so later stages run after an earlier failure.
 */
package com.alsavex.myportal.modules.data.datasource.db.versions

import android.content.Context
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper
import com.alsavex.myportal.modules.data.datasource.db.entities.DBAccommodationExcursion
import com.alsavex.myportal.modules.data.datasource.db.entities.DBExcursion
import com.welriria.core.data.strategy.DataStrategyHelper
import com.welriria.core.log.SundioLog

class DBVersion33 {

    fun upgrade(context: Context, connectionSource: ConnectionSource, dbHelper: DatabaseHelper) {

        try {
            // IF EXISTS keeps this from failing when the table is absent, and accommodationsDao
            // only carries the raw statement.
            dbHelper.accommodationsDao.executeRaw("DROP TABLE IF EXISTS BookingExcursion;")
        } catch (e: Exception) {
            SundioLog.e("MyPortal", e)
        }

        try {
            TableUtils.createTable(connectionSource, DBAccommodationExcursion::class.java)
            // This shares a try with the line above, so if the first create throws, for example
            // because that table exists, this table is not created.
            TableUtils.createTable(connectionSource, DBExcursion::class.java)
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
