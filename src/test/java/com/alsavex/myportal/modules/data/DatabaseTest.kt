/*
 * Checks the schema that DatabaseHelper builds, under a Robolectric application whose Kodein
 * supplies the database name and debug flag. The expected table set comes from reflection over the
 * helper's RuntimeExceptionDao getters. It is compared with what sqlite_master lists on a fresh
 * database, after clearTables, and after opening a hand-built version 1 file so every upgrade step
 * runs. The upgrade test writes its file before it constructs the helper, because the helper's
 * first writableDatabase call opens and upgrades whatever file is at that name.
 */
package com.alsavex.myportal.modules.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBooking
import com.j256.ormlite.android.AndroidConnectionSource
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.dao.RuntimeExceptionDao
import com.j256.ormlite.table.DatabaseTable
import com.welriria.core.CoreTestApplication
import com.welriria.core.DI_DATA_MODULE_IS_DEBUG
import com.welriria.core.data.strategy.DataStrategyHelper
import java.lang.reflect.ParameterizedType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.Kodein
import org.kodein.di.generic.with
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The application of the data and alarms tests: binds what the database reads from the app's Kodein. */
class DataTestApplication : CoreTestApplication() {
    /**
     * Binds the two constants the data module reads. The name points the helper at a test file, so
     * the upgrade test can build that file itself under the same name.
     */
    override fun Kodein.MainBuilder.moduleBindings() {
        constant(DI_DATA_MODULE_IS_DEBUG) with false
        constant("DI_DATA_MODULE_DATABASE_CONFIG_DATABASE_NAME") with DB_NAME
    }

    companion object {
        const val DB_NAME = "myportal-tests.db"
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = DataTestApplication::class)
class DatabaseTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    /** The tables of the entities that DatabaseHelper's DAO getters name. */
    private val declaredTables = DatabaseHelper::class.java.declaredMethods
        .filter { it.returnType == RuntimeExceptionDao::class.java }
        .map { ((it.genericReturnType as ParameterizedType).actualTypeArguments[0] as Class<*>).getAnnotation(DatabaseTable::class.java).tableName }
        .toSet()

    /**
     * Lists user tables by name and leaves out SQLite's own sqlite_ tables and the
     * android_metadata table that Android adds, so the set can be compared with declaredTables.
     * generateSequence stops at the first null, which a false moveToNext yields, and use closes
     * the cursor.
     */
    private fun tables(db: SQLiteDatabase) = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null).use { c ->
        generateSequence { if (c.moveToNext()) c.getString(0) else null }.filterNot { it.startsWith("android_") || it.startsWith("sqlite_") }.toSet()
    }

    private fun columns(db: SQLiteDatabase, table: String) = db.rawQuery("PRAGMA table_info($table)", null).use { c ->
        generateSequence { if (c.moveToNext()) c.getString(1) else null }.toSet()
    }

    @Test
    fun aNewDatabaseHasEveryDeclaredTableAndClearingEmptiesThem() {
        // getHelper creates or reuses the helper, which creates every table on first open. The
        // releaseHelper call at the end balances this call.
        val helper = OpenHelperManager.getHelper(context, DatabaseHelper::class.java)
        assertEquals(declaredTables, tables(helper.readableDatabase))

        // A row is written first so that a count of 0 afterwards shows clearTables removed data,
        // and the table comparison that follows shows that no table was left missing.
        helper.bookingsDao.create(DBBooking(bookingNumber = 7L))
        DatabaseHelper.clearTables(context)
        assertEquals(declaredTables, tables(helper.readableDatabase))
        assertEquals(0L, helper.bookingsDao.countOf())
        OpenHelperManager.releaseHelper()
    }

    @Test
    fun anOldDatabaseIsUpgradedThroughEveryStep() {
        // a version 1 database: today's tables less those the steps create, BookingAccommodation
        // without the columns that step 10 adds, and the tables that later steps drop
        val createdBySteps = listOf("ServiceParticipant", "BookingDocument", "Faq", "WeatherWinter", "WeatherSummer",
            "Filter", "AppAlarm", "AppAlarmExtra", "Review", "Rating", "Hotspot", "TravelGuide", "ExpertTip", "ServiceBus",
            "Articles", "SkiRegion", "SkiMap", "FaqCategory", "BookingExtra", "Voucher", "ServiceBusTransfer",
            "ServiceTransfer", "DestinationInfo", "Benefit", "AccommodationExcursion", "BookingSkiMaterial")
        // getDatabasePath resolves the same file the helper later opens by DB_NAME. mkdirs makes
        // sure its parent directory exists before SQLite creates the file.
        val file = context.getDatabasePath(DataTestApplication.DB_NAME).apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            DatabaseHelper(context).createTables(AndroidConnectionSource(db))
            // The current schema is created through ORMLite on this raw connection. The tables
            // that the upgrade steps create are then dropped, so the steps must create them again.
            createdBySteps.forEach { db.execSQL("DROP TABLE $it") }
            db.execSQL("DROP TABLE BookingAccommodation")
            // BookingAccommodation is rebuilt with only its version 1 columns. After the upgrade,
            // position and accommodationName must have been added to it.
            db.execSQL("CREATE TABLE BookingAccommodation (`PRIMARY` INTEGER PRIMARY KEY AUTOINCREMENT, bookingNumber BIGINT, accommodationId BIGINT)")
            // These are tables that later steps drop, so the table set after the upgrade must not
            // contain them.
            listOf("ServiceVoucher", "BookingExcursion", "ServiceSkiMaterial").forEach { db.execSQL("CREATE TABLE $it (id INTEGER)") }
            // One row goes into each table. The BookingAccommodation row must survive the upgrade,
            // while the Booking and Accommodation rows must be gone afterwards.
            db.execSQL("INSERT INTO BookingAccommodation (bookingNumber, accommodationId) VALUES (?, ?)", arrayOf(7L, 70L))
            db.execSQL("INSERT INTO Booking (bookingNumber) VALUES (?)", arrayOf(7L))
            db.execSQL("INSERT INTO Accommodation (accommodationId) VALUES (?)", arrayOf(70L))
            // Version 1 makes the helper's next open upgrade from 1 to its own version. use closes
            // this connection first, so the helper opens the file afresh.
            db.version = 1
        }
        // A cached fetch time for bookings is stored so the test can see the upgrade reset it to
        // 0.
        DataStrategyHelper.saveCachedTime(context, "bookings", 1L)

        val helper = DatabaseHelper(context)
        val db = helper.writableDatabase
        // After the upgrade the file carries the helper's version, asserted here as 35.
        assertEquals(35, db.version)
        // dropped tables are gone, the tables of a new database are all there
        assertEquals(declaredTables, tables(db))
        assertEquals(setOf("PRIMARY", "bookingNumber", "accommodationId", "position", "accommodationName"), columns(db, "BookingAccommodation"))
        // a kept table keeps its rows (with the added column's default), rebuilt tables start empty
        val kept = helper.bookingAccomodationsDao.queryForAll().single()
        // The kept row reads back with accommodationId 70 intact and position 0, the default of
        // the added column.
        assertEquals(70L to 0, kept.accommodationId to kept.position)
        // Booking and Accommodation each count 0 although one row each was inserted, so the steps
        // rebuild those tables rather than alter them.
        assertEquals(0L to 0L, helper.bookingsDao.countOf() to helper.accommodationsDao.countOf())
        // The bookings cache time goes back to 0 along with the emptied tables.
        assertEquals(0L, DataStrategyHelper.readCachedTime(context, "bookings"))
        // This helper was constructed directly rather than through OpenHelperManager, so it is
        // closed directly.
        helper.close()
    }
}
