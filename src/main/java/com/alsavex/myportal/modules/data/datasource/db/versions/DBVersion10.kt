/*
 * Adds two BookingAccommodation columns, rebuilds the Booking table from the DBBooking entity,
 * then clears the data strategy's cached times.
 */
package com.alsavex.myportal.modules.data.datasource.db.versions

import android.content.Context
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBooking
import com.welriria.core.data.strategy.DataStrategyHelper
import com.welriria.core.log.SundioLog

class DBVersion10 {
    fun upgrade(context: Context, connectionSource: ConnectionSource, dbHelper: DatabaseHelper) {
        // Each step has its own try, so a failed ALTER, such as one for a column that already
        // exists, does not stop the rest.
        try {
            dbHelper.bookingAccomodationsDao.executeRaw("ALTER TABLE BookingAccommodation ADD COLUMN position INTEGER DEFAULT 0;")
        } catch (e: Exception) {
            SundioLog.e("MyPortal", e, true)
        }

        try {
            dbHelper.bookingAccomodationsDao.executeRaw("ALTER TABLE BookingAccommodation ADD COLUMN accommodationName VARCHAR;")
        } catch (e: Exception) {
            SundioLog.e("MyPortal", e, true)
        }

        try {
            // ignoreErrors is true, so a missing table does not throw. Stored bookings are lost by
            // the rebuild.
            TableUtils.dropTable<DBBooking, Any>(connectionSource, DBBooking::class.java, true)
            TableUtils.createTable(connectionSource, DBBooking::class.java)
        } catch (e: Exception) {
            SundioLog.e("MyPortal", e, true)
        }

        // This call is outside every try, so it runs even if the steps above failed.
        DataStrategyHelper.clearCachedTimes(context)
    }
}
