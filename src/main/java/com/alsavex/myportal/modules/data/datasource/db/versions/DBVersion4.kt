/*
 * Upgrade step that replaces the weather table, adds the winter, summer and filter tables, and
 * adds one column to ServiceFlight through raw SQL, then clears DataStrategyHelper's cached times.
 * Every schema step has its own try, so a failure is logged and the later steps still run.
 */
package com.alsavex.myportal.modules.data.datasource.db.versions

import android.content.Context
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper
import com.alsavex.myportal.modules.data.datasource.db.entities.DBFilter
import com.alsavex.myportal.modules.data.datasource.db.entities.DBWeather
import com.alsavex.myportal.modules.data.datasource.db.entities.DBWeatherSummer
import com.alsavex.myportal.modules.data.datasource.db.entities.DBWeatherWinter
import com.welriria.core.data.strategy.DataStrategyHelper
import com.welriria.core.log.SundioLog
import java.sql.SQLException

class DBVersion4 {

    fun upgrade(context: Context, connectionSource: ConnectionSource, dbHelper: DatabaseHelper) {

        // 4] Weather
        try {
            // Dropping with ignoreErrors true discards all stored weather rows, and a missing
            // table is not an error here.
            TableUtils.dropTable<DBWeather, Any>(connectionSource, DBWeather::class.java, true)
            TableUtils.createTable(connectionSource, DBWeather::class.java)
        } catch (se: SQLException) {
            SundioLog.e("MyPortal", se, true)
        }
        try {
            // Plain createTable throws if the table already exists; that SQLException is logged
            // and swallowed, as in the next two blocks.
            TableUtils.createTable(connectionSource, DBWeatherWinter::class.java)
        } catch (se: SQLException) {
            SundioLog.e("MyPortal", se, true)
        }
        try {
            TableUtils.createTable(connectionSource, DBWeatherSummer::class.java)
        } catch (se: SQLException) {
            SundioLog.e("MyPortal", se, true)
        }

        // 4] filters
        try {
            TableUtils.createTable(connectionSource, DBFilter::class.java)
        } catch (se: SQLException) {
            SundioLog.e("MyPortal", se, true)
        }

        // 4] ServiceFlight.isInformationAvailable
        try {
            val dao = dbHelper.bookingServiceFlightsDao
            // The DAO only supplies a connection for the raw statement; if the column already
            // exists the ALTER fails, and the broader Exception catch below logs it.
            dao.executeRaw("ALTER TABLE ServiceFlight ADD COLUMN isInformationAvailable SMALLINT;")
        } catch (se: Exception) {
            SundioLog.e("MyPortal", se, true)
        }

        // Outside any try, so an exception here leaves upgrade and reaches the caller.
        DataStrategyHelper.clearCachedTimes(context)
    }
}
