/*
 * Schema step that rebuilds the DBBooking table, drops ServiceVoucher and creates the DBVoucher
 * table. Each stage sits in its own try, so one failure does not skip the rest.
 */
package com.alsavex.myportal.modules.data.datasource.db.versions

import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBooking
import com.alsavex.myportal.modules.data.datasource.db.entities.DBVoucher
import com.welriria.core.log.SundioLog
import java.sql.SQLException

class DBVersion21 {

    fun upgrade(connectionSource: ConnectionSource, dbHelper: DatabaseHelper) {
        try {
            // Dropping first, with errors ignored, lets createTable succeed, but all stored
            // bookings are lost.
            TableUtils.dropTable<DBBooking, Any>(connectionSource, DBBooking::class.java, true)
            TableUtils.createTable(connectionSource, DBBooking::class.java)
        } catch (e: SQLException) {
            SundioLog.e("MyPortal", e)
        }

        try {
            // The raw SQL names its own table, so running it through accommodationsDao does not
            // tie it to that DAO's table.
            dbHelper.accommodationsDao.executeRaw("DROP TABLE IF EXISTS ServiceVoucher;")
        } catch (e: Exception) {
            SundioLog.e("MyPortal", e)
        }

        try {
            // Only SQLException is caught here, and createTable throws one if the table already
            // exists.
            TableUtils.createTable(connectionSource, DBVoucher::class.java)
        } catch (e: SQLException) {
            SundioLog.e("MyPortal", e)
        }
    }

}
