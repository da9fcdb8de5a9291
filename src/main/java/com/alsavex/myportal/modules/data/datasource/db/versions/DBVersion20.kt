/*
 * Schema step that adds a holidayStatus text column to Booking, left NULL on existing rows. Any
 * failure, such as the column already existing, is caught and the upgrade goes on.
 */
package com.alsavex.myportal.modules.data.datasource.db.versions

import com.j256.ormlite.support.ConnectionSource
import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper
import com.welriria.core.log.SundioLog

class DBVersion20 {

    fun upgrade(dbHelper: DatabaseHelper, connectionSource: ConnectionSource) {
        try {
            val sql = "ALTER TABLE Booking ADD COLUMN holidayStatus VARCHAR;"
            dbHelper.bookingsDao.executeRaw(sql)
        } catch (e: Exception) {
            SundioLog.e("MyPortal", e)
        }
    }

}
