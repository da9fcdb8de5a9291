/*
 * Schema step that adds six columns to Participant and one to BookingPriceOverview, creates the
 * DBBookingDocument and DBFaq tables, then calls DataStrategyHelper.clearCachedTimes. Each schema
 * statement has its own try, so one failing, for example because a column already exists, does not
 * stop the others. Added columns hold NULL on existing rows.
 */
package com.alsavex.myportal.modules.data.datasource.db.versions

import android.content.Context
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBookingDocument
import com.alsavex.myportal.modules.data.datasource.db.entities.DBFaq
import com.welriria.core.data.strategy.DataStrategyHelper
import com.welriria.core.log.SundioLog

class DBVersion3 {

    fun upgrade(context: Context, connectionSource: ConnectionSource, dbHelper: DatabaseHelper) {
        try {
            val sql = "ALTER TABLE Participant ADD COLUMN birthDate VARCHAR;"
            dbHelper.bookingParticipantsDao.executeRaw(sql)
        } catch (e: Exception) { SundioLog.e("MyPortal", e, true) }

        try {
            val sql = "ALTER TABLE Participant ADD COLUMN email VARCHAR;"
            dbHelper.bookingParticipantsDao.executeRaw(sql)
        } catch (e: Exception) { SundioLog.e("MyPortal", e, true) }

        try {
            val sql = "ALTER TABLE Participant ADD COLUMN phoneNumber VARCHAR;"
            dbHelper.bookingParticipantsDao.executeRaw(sql)
        } catch (e: Exception) { SundioLog.e("MyPortal", e, true) }

        try {
            // DOUBLE PRECISION gives a floating-point column for the amount, while the symbol and
            // code columns that follow are text.
            val sql = "ALTER TABLE Participant ADD COLUMN bookingPriceAmount DOUBLE PRECISION;"
            dbHelper.bookingParticipantsDao.executeRaw(sql)
        } catch (e: Exception) { SundioLog.e("MyPortal", e, true) }

        try {
            val sql = "ALTER TABLE Participant ADD COLUMN bookingPriceSymbol VARCHAR;"
            dbHelper.bookingParticipantsDao.executeRaw(sql)
        } catch (e: Exception) { SundioLog.e("MyPortal", e, true) }
        try {
            val sql = "ALTER TABLE Participant ADD COLUMN bookingPriceCode VARCHAR;"
            dbHelper.bookingParticipantsDao.executeRaw(sql)
        } catch (e: Exception) { SundioLog.e("MyPortal", e, true) }


        try {
            // This runs through bookingPricesDao, but the raw SQL names its table, so the DAO
            // chosen does not decide which table changes.
            val sql = "ALTER TABLE BookingPriceOverview ADD COLUMN remainingAmount DOUBLE PRECISION;"
            dbHelper.bookingPricesDao.executeRaw(sql)
        } catch (e: Exception) { SundioLog.e("MyPortal", e, true) }


        try {
            // There is no drop before these creates, so an existing table makes createTable throw
            // and only that create is skipped.
            TableUtils.createTable(connectionSource, DBBookingDocument::class.java)
        } catch (e: Exception) { SundioLog.e("MyPortal", e, true) }

        try {
            TableUtils.createTable(connectionSource, DBFaq::class.java)
        } catch (e: Exception) { SundioLog.e("MyPortal", e, true) }

        // Unlike every other step here, this call has no try, so an exception from it leaves
        // upgrade to the caller.
        DataStrategyHelper.clearCachedTimes(context)
    }

}
