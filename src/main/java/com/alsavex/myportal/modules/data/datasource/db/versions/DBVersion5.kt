/*
 * Upgrade step that widens the Booking, Accommodation and Participant tables with raw ALTER TABLE
 * statements, rebuilds BookingPriceOverview, and creates the alarm, alarm extra, review and rating
 * tables. Columns added by ALTER keep existing rows, which read the new fields as NULL, while the
 * rebuilt table loses its rows. Every step has its own try catching Exception, so a failure is
 * logged and the remaining steps still run; the closing cache clear is not guarded.
 */
package com.alsavex.myportal.modules.data.datasource.db.versions

import android.content.Context
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper
import com.alsavex.myportal.modules.data.datasource.db.entities.DBAppAlarm
import com.alsavex.myportal.modules.data.datasource.db.entities.DBAppAlarmExtra
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBookingPriceOverview
import com.alsavex.myportal.modules.data.datasource.db.entities.DBRating
import com.alsavex.myportal.modules.data.datasource.db.entities.DBReview
import com.welriria.core.data.strategy.DataStrategyHelper
import com.welriria.core.log.SundioLog

class DBVersion5 {

    fun upgrade(context: Context, connectionSource: ConnectionSource, dbHelper: DatabaseHelper) {

        // 5] DBBooking.bookingDate
        try {
            // Only the table named in the SQL is altered; the DAO serves as a way to run raw
            // statements on the database.
            val dao = dbHelper.bookingsDao
            // Running this again when the column already exists makes the statement fail, which
            // ends in the log entry below rather than an exception out of upgrade.
            dao.executeRaw("ALTER TABLE Booking ADD COLUMN bookingDate VARCHAR;")
        } catch (e: Exception) {
            SundioLog.e("MyPortal", e, true)
        }

        // 5] DBBooking.selfServiceLink
        try {
            val dao = dbHelper.bookingsDao
            dao.executeRaw("ALTER TABLE Booking ADD COLUMN selfServiceLink VARCHAR;")
        } catch (e: Exception) {
            SundioLog.e("MyPortal", e, true)
        }

        // 5] DBAccommodation.userRating
        try {
            val dao = dbHelper.accommodationsDao
            dao.executeRaw("ALTER TABLE Accommodation ADD COLUMN userRating DOUBLE PRECISION;")
        } catch (e: Exception) {
            SundioLog.e("MyPortal", e, true)
        }

        // 5] DBAccommodation.numReviews
        try {
            val dao = dbHelper.accommodationsDao
            dao.executeRaw("ALTER TABLE Accommodation ADD COLUMN numReviews INTEGER;")
        } catch (e: Exception) {
            SundioLog.e("MyPortal", e, true)
        }

        // 5] BookingPriceOverview
        try {
            // Drop with ignoreErrors true then create: all price overview rows are discarded, and
            // the table is rebuilt from the current DBBookingPriceOverview mapping.
            TableUtils.dropTable<DBBookingPriceOverview, Any>(connectionSource, DBBookingPriceOverview::class.java, true)
            TableUtils.createTable(connectionSource, DBBookingPriceOverview::class.java)
        } catch (e: Exception) {
            SundioLog.e("MyPortal", e, true)
        }

        // 5] AppAlarm.
        try {
            // createTable, not createTableIfNotExists, so an existing table raises an error that
            // is logged; the same holds for the three table creations below.
            TableUtils.createTable(connectionSource, DBAppAlarm::class.java)
        } catch (e: Exception) {
            SundioLog.e("MyPortal", e, true)
        }

        // 5] AppAlarmExtras.
        try {
            TableUtils.createTable(connectionSource, DBAppAlarmExtra::class.java)
        } catch (e: Exception) {
            SundioLog.e("MyPortal", e, true)
        }

        // 5] Table 'Review'
        try {
            TableUtils.createTable(connectionSource, DBReview::class.java)
        } catch (e: Exception) {
            SundioLog.e("MyPortal", e, true)
        }

        // 5] Table 'Rating'
        try {
            TableUtils.createTable(connectionSource, DBRating::class.java)
        } catch (e: Exception) {
            SundioLog.e("MyPortal", e, true)
        }

        // 5] DBParticipant.city
        try {
            // The four Participant columns are added one statement at a time, so an existing city
            // column does not stop street, houseNumber or postalCode from being added.
            val dao = dbHelper.bookingParticipantsDao
            dao.executeRaw("ALTER TABLE Participant ADD COLUMN city VARCHAR;")
        } catch (e: Exception) {
            SundioLog.e("MyPortal", e, true)
        }

        // 5] DBParticipant.street
        try {
            val dao = dbHelper.bookingParticipantsDao
            dao.executeRaw("ALTER TABLE Participant ADD COLUMN street VARCHAR;")
        } catch (e: Exception) {
            SundioLog.e("MyPortal", e, true)
        }

        // 5] DBParticipant.houseNumber
        try {
            val dao = dbHelper.bookingParticipantsDao
            dao.executeRaw("ALTER TABLE Participant ADD COLUMN houseNumber VARCHAR;")
        } catch (e: Exception) {
            SundioLog.e("MyPortal", e, true)
        }

        // 5] DBParticipant.postalCode
        try {
            val dao = dbHelper.bookingParticipantsDao
            dao.executeRaw("ALTER TABLE Participant ADD COLUMN postalCode VARCHAR;")
        } catch (e: Exception) {
            SundioLog.e("MyPortal", e, true)
        }

        // Not wrapped in try, so an exception here propagates to whoever called upgrade, after all
        // schema steps have run.
        DataStrategyHelper.clearCachedTimes(context)
    }
}
