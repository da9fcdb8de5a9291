/*
 * Opens the app's SQLite database through ORMLite at the path DatabaseConfig supplies, declares
 * schema version 35 to the base helper, and offers one DAO getter for each of its 45 entity
 * classes. On a fresh file the framework calls onCreate, which builds every table from the current
 * entity classes through createTables. On an older file it calls onUpgrade, which runs the
 * numbered version steps in ascending order from oldVersion up to 35. createTables and dropTables
 * list the same 45 entities in the same order. The companion's clearTables combines them to wipe
 * all data, so each new entity belongs in both lists and in a getter.
 */
package com.alsavex.myportal.modules.data.datasource.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.dao.RuntimeExceptionDao
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import com.alsavex.myportal.modules.data.datasource.db.entities.DBAccommodation
import com.alsavex.myportal.modules.data.datasource.db.entities.DBAccommodationExcursion
import com.alsavex.myportal.modules.data.datasource.db.entities.DBAccommodationImage
import com.alsavex.myportal.modules.data.datasource.db.entities.DBAppAlarm
import com.alsavex.myportal.modules.data.datasource.db.entities.DBAppAlarmExtra
import com.alsavex.myportal.modules.data.datasource.db.entities.DBArticle
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBenefit
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBooking
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBookingAccommodation
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBookingDocument
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBookingExtra
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBookingPreference
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBookingPriceDetail
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBookingPriceOverview
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBookingSkiMaterial
import com.alsavex.myportal.modules.data.datasource.db.entities.DBCity
import com.alsavex.myportal.modules.data.datasource.db.entities.DBCityImage
import com.alsavex.myportal.modules.data.datasource.db.entities.DBCountry
import com.alsavex.myportal.modules.data.datasource.db.entities.DBCountryImage
import com.alsavex.myportal.modules.data.datasource.db.entities.DBDestinationInfo
import com.alsavex.myportal.modules.data.datasource.db.entities.DBExcursion
import com.alsavex.myportal.modules.data.datasource.db.entities.DBExpertTip
import com.alsavex.myportal.modules.data.datasource.db.entities.DBFacility
import com.alsavex.myportal.modules.data.datasource.db.entities.DBFaq
import com.alsavex.myportal.modules.data.datasource.db.entities.DBFaqCategory
import com.alsavex.myportal.modules.data.datasource.db.entities.DBFilter
import com.alsavex.myportal.modules.data.datasource.db.entities.DBHotspot
import com.alsavex.myportal.modules.data.datasource.db.entities.DBParticipant
import com.alsavex.myportal.modules.data.datasource.db.entities.DBRating
import com.alsavex.myportal.modules.data.datasource.db.entities.DBRegion
import com.alsavex.myportal.modules.data.datasource.db.entities.DBRegionImage
import com.alsavex.myportal.modules.data.datasource.db.entities.DBReview
import com.alsavex.myportal.modules.data.datasource.db.entities.DBService
import com.alsavex.myportal.modules.data.datasource.db.entities.DBServiceBus
import com.alsavex.myportal.modules.data.datasource.db.entities.DBServiceBusTransfer
import com.alsavex.myportal.modules.data.datasource.db.entities.DBServiceFlight
import com.alsavex.myportal.modules.data.datasource.db.entities.DBServiceParticipant
import com.alsavex.myportal.modules.data.datasource.db.entities.DBServiceTransfer
import com.alsavex.myportal.modules.data.datasource.db.entities.DBSkiMap
import com.alsavex.myportal.modules.data.datasource.db.entities.DBSkiRegion
import com.alsavex.myportal.modules.data.datasource.db.entities.DBTravelGuide
import com.alsavex.myportal.modules.data.datasource.db.entities.DBVoucher
import com.alsavex.myportal.modules.data.datasource.db.entities.DBWeather
import com.alsavex.myportal.modules.data.datasource.db.entities.DBWeatherSummer
import com.alsavex.myportal.modules.data.datasource.db.entities.DBWeatherWinter
import com.alsavex.myportal.modules.data.datasource.db.versions.DBVersion10
import com.alsavex.myportal.modules.data.datasource.db.versions.DBVersion11
import com.alsavex.myportal.modules.data.datasource.db.versions.DBVersion12
import com.alsavex.myportal.modules.data.datasource.db.versions.DBVersion13
import com.alsavex.myportal.modules.data.datasource.db.versions.DBVersion14
import com.alsavex.myportal.modules.data.datasource.db.versions.DBVersion15
import com.alsavex.myportal.modules.data.datasource.db.versions.DBVersion16
import com.alsavex.myportal.modules.data.datasource.db.versions.DBVersion17
import com.alsavex.myportal.modules.data.datasource.db.versions.DBVersion18
import com.alsavex.myportal.modules.data.datasource.db.versions.DBVersion19
import com.alsavex.myportal.modules.data.datasource.db.versions.DBVersion2
import com.alsavex.myportal.modules.data.datasource.db.versions.DBVersion20
import com.alsavex.myportal.modules.data.datasource.db.versions.DBVersion21
import com.alsavex.myportal.modules.data.datasource.db.versions.DBVersion22
import com.alsavex.myportal.modules.data.datasource.db.versions.DBVersion23
import com.alsavex.myportal.modules.data.datasource.db.versions.DBVersion24
import com.alsavex.myportal.modules.data.datasource.db.versions.DBVersion25
import com.alsavex.myportal.modules.data.datasource.db.versions.DBVersion26
import com.alsavex.myportal.modules.data.datasource.db.versions.DBVersion27
import com.alsavex.myportal.modules.data.datasource.db.versions.DBVersion28
import com.alsavex.myportal.modules.data.datasource.db.versions.DBVersion29
import com.alsavex.myportal.modules.data.datasource.db.versions.DBVersion3
import com.alsavex.myportal.modules.data.datasource.db.versions.DBVersion30
import com.alsavex.myportal.modules.data.datasource.db.versions.DBVersion31
import com.alsavex.myportal.modules.data.datasource.db.versions.DBVersion32
import com.alsavex.myportal.modules.data.datasource.db.versions.DBVersion33
import com.alsavex.myportal.modules.data.datasource.db.versions.DBVersion34
import com.alsavex.myportal.modules.data.datasource.db.versions.DBVersion35
import com.alsavex.myportal.modules.data.datasource.db.versions.DBVersion4
import com.alsavex.myportal.modules.data.datasource.db.versions.DBVersion5
import com.alsavex.myportal.modules.data.datasource.db.versions.DBVersion6
import com.alsavex.myportal.modules.data.datasource.db.versions.DBVersion7
import com.alsavex.myportal.modules.data.datasource.db.versions.DBVersion8
import com.alsavex.myportal.modules.data.datasource.db.versions.DBVersion9
import com.welriria.core.log.SundioLog
import java.sql.SQLException

// Changes in Database:
// -> Steps:
//       1) Increase the database version passed to the constructor of this class by 1.
//       2) Create DBVersionX class (where X is the new Version) and write the database logic to get the new Version.
//       3) Add this upgrade Code in the onUpgrade Method in this class
//       4) Check if the new Version overrides existing persistent database entities.
//       5) Handle them right
class DatabaseHelper(private val context: Context) : OrmLiteSqliteOpenHelper(context, DatabaseConfig(context).dataBasePath, null, 35) {

    /**
     * Each getter asks the base helper for a RuntimeExceptionDao on every access instead of
     * keeping it in a field. That wrapper rethrows ORMLite's checked SQLException as an unchecked
     * RuntimeException, so callers get no compile-time reminder to handle database errors. Every
     * getter here declares a String id type. A query fails at run time if the entity's table has
     * not been created by createTables or by an upgrade step.
     */
    val bookingsDao: RuntimeExceptionDao<DBBooking, String>
        get() = getRuntimeExceptionDao(DBBooking::class.java)

    /**
     * bookingAccomodationsDao and accommodationsDao serve two separate tables,
     * DBBookingAccommodation and DBAccommodation, each created and dropped by its own line.
     */
    val bookingAccomodationsDao: RuntimeExceptionDao<DBBookingAccommodation, String>
        get() = getRuntimeExceptionDao(DBBookingAccommodation::class.java)

    val accommodationsDao: RuntimeExceptionDao<DBAccommodation, String>
        get() = getRuntimeExceptionDao(DBAccommodation::class.java)

    val accomodationImagesDao: RuntimeExceptionDao<DBAccommodationImage, String>
        get() = getRuntimeExceptionDao(DBAccommodationImage::class.java)

    /**
     * Getter names do not always repeat the entity name: bookingParticipantsDao serves
     * DBParticipant and bookingServicesDao serves DBService, so trace usage by the entity class.
     */
    val bookingParticipantsDao: RuntimeExceptionDao<DBParticipant, String>
        get() = getRuntimeExceptionDao(DBParticipant::class.java)

    val bookingPreferencesDao: RuntimeExceptionDao<DBBookingPreference, String>
        get() = getRuntimeExceptionDao(DBBookingPreference::class.java)

    val bookingPricesDao: RuntimeExceptionDao<DBBookingPriceOverview, String>
        get() = getRuntimeExceptionDao(DBBookingPriceOverview::class.java)

    val bookingPriceDetailsDao: RuntimeExceptionDao<DBBookingPriceDetail, String>
        get() = getRuntimeExceptionDao(DBBookingPriceDetail::class.java)

    val bookingSkiMaterialsDao: RuntimeExceptionDao<DBBookingSkiMaterial, String>
        get() = getRuntimeExceptionDao(DBBookingSkiMaterial::class.java)

    val bookingServicesDao: RuntimeExceptionDao<DBService, String>
        get() = getRuntimeExceptionDao(DBService::class.java)

    val bookingServiceParticipantsDao: RuntimeExceptionDao<DBServiceParticipant, String>
        get() = getRuntimeExceptionDao(DBServiceParticipant::class.java)

    val bookingServiceFlightsDao: RuntimeExceptionDao<DBServiceFlight, String>
        get() = getRuntimeExceptionDao(DBServiceFlight::class.java)

    val bookingServiceBusesDao: RuntimeExceptionDao<DBServiceBus, String>
        get() = getRuntimeExceptionDao(DBServiceBus::class.java)

    val bookingServiceBusTransfersDao: RuntimeExceptionDao<DBServiceBusTransfer, String>
        get() = getRuntimeExceptionDao(DBServiceBusTransfer::class.java)

    val bookingServiceTransfersDao: RuntimeExceptionDao<DBServiceTransfer, String>
        get() = getRuntimeExceptionDao(DBServiceTransfer::class.java)

    /**
     * Country, region and city each have a separate image table with its own getter below. Each
     * image table has its own line in createTables and dropTables, so removing only the location
     * entry from those lists would leave its image table behind.
     */
    val countryDao: RuntimeExceptionDao<DBCountry, String>
        get() = getRuntimeExceptionDao(DBCountry::class.java)

    val regionDao: RuntimeExceptionDao<DBRegion, String>
        get() = getRuntimeExceptionDao(DBRegion::class.java)

    val cityDao: RuntimeExceptionDao<DBCity, String>
        get() = getRuntimeExceptionDao(DBCity::class.java)

    val cityImagesDao: RuntimeExceptionDao<DBCityImage, String>
        get() = getRuntimeExceptionDao(DBCityImage::class.java)

    val regionImagesDao: RuntimeExceptionDao<DBRegionImage, String>
        get() = getRuntimeExceptionDao(DBRegionImage::class.java)

    val countryImagesDao: RuntimeExceptionDao<DBCountryImage, String>
        get() = getRuntimeExceptionDao(DBCountryImage::class.java)

    val facilityDao: RuntimeExceptionDao<DBFacility, String>
        get() = getRuntimeExceptionDao(DBFacility::class.java)

    /**
     * DBWeather, DBWeatherWinter and DBWeatherSummer are three distinct tables, each dropped and
     * created by its own line in dropTables and createTables.
     */
    val weatherDao: RuntimeExceptionDao<DBWeather, String>
        get() = getRuntimeExceptionDao(DBWeather::class.java)

    val weatherWinterDao: RuntimeExceptionDao<DBWeatherWinter, String>
        get() = getRuntimeExceptionDao(DBWeatherWinter::class.java)

    val weatherSummerDao: RuntimeExceptionDao<DBWeatherSummer, String>
        get() = getRuntimeExceptionDao(DBWeatherSummer::class.java)

    val bookingDocumentsDao: RuntimeExceptionDao<DBBookingDocument, String>
        get() = getRuntimeExceptionDao(DBBookingDocument::class.java)

    val faqDao: RuntimeExceptionDao<DBFaq, String>
        get() = getRuntimeExceptionDao(DBFaq::class.java)

    val faqCategoryDao: RuntimeExceptionDao<DBFaqCategory, String>
        get() = getRuntimeExceptionDao(DBFaqCategory::class.java)

    val filterDao: RuntimeExceptionDao<DBFilter, String>
        get() = getRuntimeExceptionDao(DBFilter::class.java)

    /**
     * DBAppAlarm and DBAppAlarmExtra live in this same database, so clearTables empties them
     * together with the booking and content tables.
     */
    val appAlarmDao: RuntimeExceptionDao<DBAppAlarm, String>
        get() = getRuntimeExceptionDao(DBAppAlarm::class.java)

    val appAlarmExtraDao: RuntimeExceptionDao<DBAppAlarmExtra, String>
        get() = getRuntimeExceptionDao(DBAppAlarmExtra::class.java)

    val reviewDao: RuntimeExceptionDao<DBReview, String>
        get() = getRuntimeExceptionDao(DBReview::class.java)

    val ratingDao: RuntimeExceptionDao<DBRating, String>
        get() = getRuntimeExceptionDao(DBRating::class.java)

    val hotspotDao: RuntimeExceptionDao<DBHotspot, String>
        get() = getRuntimeExceptionDao(DBHotspot::class.java)

    val travelGuideDao: RuntimeExceptionDao<DBTravelGuide, String>
        get() = getRuntimeExceptionDao(DBTravelGuide::class.java)

    val expertTipDao: RuntimeExceptionDao<DBExpertTip, String>
        get() = getRuntimeExceptionDao(DBExpertTip::class.java)

    val articlesDao: RuntimeExceptionDao<DBArticle, String>
        get() = getRuntimeExceptionDao(DBArticle::class.java)

    val skiRegionDao: RuntimeExceptionDao<DBSkiRegion, String>
        get() = getRuntimeExceptionDao(DBSkiRegion::class.java)

    val skiMapDao: RuntimeExceptionDao<DBSkiMap, String>
        get() = getRuntimeExceptionDao(DBSkiMap::class.java)

    val bookingExtraDao: RuntimeExceptionDao<DBBookingExtra, String>
        get() = getRuntimeExceptionDao(DBBookingExtra::class.java)

    val accommodationExcursionDao: RuntimeExceptionDao<DBAccommodationExcursion, String>
        get() = getRuntimeExceptionDao(DBAccommodationExcursion::class.java)

    val excursionDao: RuntimeExceptionDao<DBExcursion, String>
    get() = getRuntimeExceptionDao(DBExcursion::class.java)

    val vouchersDao: RuntimeExceptionDao<DBVoucher, String>
        get() = getRuntimeExceptionDao(DBVoucher::class.java)

    val destinationInfoDao: RuntimeExceptionDao<DBDestinationInfo, String>
        get() = getRuntimeExceptionDao(DBDestinationInfo::class.java)

    /**
     * benefitsDao serves the entity listed last in both createTables and dropTables; a new entity
     * is appended after it in both lists and given a getter in this block.
     */
    val benefitsDao: RuntimeExceptionDao<DBBenefit, String>
        get() = getRuntimeExceptionDao(DBBenefit::class.java)

    /**
     * The framework calls this only when the database file has no schema version yet. A fresh
     * install therefore gets the version-35 tables straight from createTables and never runs any
     * DBVersion step. For that reason, createTables must produce the same schema that the upgrade
     * chain reaches.
     */
    override fun onCreate(sqLiteDatabase: SQLiteDatabase, connectionSource: ConnectionSource) {
        try {
            createTables(connectionSource)
        } catch (e: SQLException) {
            // Logs with the class name as tag, then rethrows unchecked so the open fails instead
            // of returning a database with only some tables. The framework runs onCreate inside a
            // transaction and stores the version only after it returns, so after a failure the
            // version stays unset and the next open tries onCreate again.
            Log.e(DatabaseHelper::class.java.name, "Can't create database", e)
            throw RuntimeException(e)
        }

    }

    /**
     * Each check is a plain if, not else-if, so every step above oldVersion runs, lowest first.
     * For example, a file at version 33 runs DBVersion34 and then DBVersion35, while a file at
     * version 1 runs all thirty-four steps from DBVersion2 to DBVersion35. Steps are picked from
     * oldVersion alone, and a later step sees whatever the earlier ones changed, so their order
     * must stay ascending. The step classes take differing parameters (context, connectionSource,
     * this), and each call must match the signature its class declares.
     */
    override fun onUpgrade(sqLiteDatabase: SQLiteDatabase, connectionSource: ConnectionSource, oldVersion: Int, newVersion: Int) {
        // If a step throws, the exception leaves onUpgrade and the open fails. The framework
        // writes the new version only after onUpgrade returns, inside its transaction, so the
        // stored version stays at oldVersion and the chain from that point is retried on the next
        // open.
        if (oldVersion < 2) {
            DBVersion2().upgrade(connectionSource)
        }
        if (oldVersion < 3) {
            // Steps that receive this get the helper itself while it is still mid-upgrade, which
            // gives them its public DAO getters as well as createTables and dropTables.
            DBVersion3().upgrade(context, connectionSource, this)
        }
        if (oldVersion < 4) {
            DBVersion4().upgrade(context, connectionSource, this)
        }
        if (oldVersion < 5) {
            DBVersion5().upgrade(context, connectionSource, this)
        }
        if (oldVersion < 6) {
            DBVersion6().upgrade(connectionSource)
        }
        if (oldVersion < 7) {
            DBVersion7().upgrade(connectionSource, this)
        }
        if (oldVersion < 8) {
            DBVersion8().upgrade(connectionSource)
        }
        if (oldVersion < 9) {
            DBVersion9().upgrade(connectionSource)
        }
        if (oldVersion < 10) {
            DBVersion10().upgrade(context, connectionSource, this)
        }
        if (oldVersion < 11) {
            DBVersion11().upgrade(connectionSource)
        }
        if (oldVersion < 12) {
            DBVersion12().upgrade(context, connectionSource)
        }
        if (oldVersion < 13) {
            DBVersion13().upgrade(context, connectionSource)
        }
        if (oldVersion < 14) {
            DBVersion14().upgrade(connectionSource)
        }
        if (oldVersion < 15) {
            DBVersion15().upgrade(connectionSource)
        }
        if (oldVersion < 16) {
            DBVersion16().upgrade(this)
        }
        if (oldVersion < 17) {
            DBVersion17().upgrade(this)
        }
        if (oldVersion < 18) {
            DBVersion18().upgrade(connectionSource)
        }
        if (oldVersion < 19) {
            DBVersion19().upgrade(connectionSource)
        }
        if (oldVersion < 20) {
            DBVersion20().upgrade(this, connectionSource)
        }
        if (oldVersion < 21) {
            DBVersion21().upgrade(connectionSource, this)
        }
        if (oldVersion < 22) {
            DBVersion22().upgrade(context, connectionSource)
        }
        if (oldVersion < 23) {
            DBVersion23().upgrade(this)
        }
        if (oldVersion < 24) {
            DBVersion24().upgrade(context, connectionSource)
        }
        if (oldVersion < 25) {
            DBVersion25().upgrade(context, connectionSource)
        }
        if (oldVersion < 26) {
            DBVersion26().upgrade(context, connectionSource)
        }
        if (oldVersion < 27) {
            DBVersion27().upgrade(context, connectionSource)
        }
        if (oldVersion < 28) {
            DBVersion28().upgrade(context, connectionSource)
        }
        if (oldVersion < 29) {
            DBVersion29().upgrade(context, connectionSource)
        }
        if (oldVersion < 30) {
            DBVersion30().upgrade(context, connectionSource)
        }
        if (oldVersion < 31) {
            DBVersion31().upgrade(connectionSource)
        }
        if (oldVersion < 32) {
            DBVersion32().upgrade(context, connectionSource)
        }
        if (oldVersion < 33) {
            DBVersion33().upgrade(context, connectionSource, this)
        }
        if (oldVersion < 34) {
            DBVersion34().upgrade(context, connectionSource, this)
        }
        // This is the newest step; its threshold of 35 equals the version passed to the base
        // constructor. The next step follows it with a threshold equal to the raised constructor
        // version. For example, raising the version to 36 needs a block that checks oldVersion <
        // 36.
        if (oldVersion < 35) {
            DBVersion35().upgrade(context, connectionSource)
        }
    }

    /**
     * Creates one table per entity class through ORMLite's createTable, which builds the CREATE
     * TABLE statement and indexes from the entity's annotations. This plain form has no
     * if-not-exists check and throws SQLException when the table already exists. onCreate runs it
     * on an empty schema, and clearTables runs it right after dropTables. A failure part-way
     * leaves the earlier tables in place and skips the rest.
     */
    @Throws(SQLException::class)
    fun createTables(connectionSource: ConnectionSource) {
        // The order here matches dropTables line for line, so a missing or extra entry shows up
        // when the two lists are compared.
        TableUtils.createTable(connectionSource, DBBooking::class.java)
        TableUtils.createTable(connectionSource, DBBookingAccommodation::class.java)
        TableUtils.createTable(connectionSource, DBParticipant::class.java)
        TableUtils.createTable(connectionSource, DBBookingPreference::class.java)
        TableUtils.createTable(connectionSource, DBBookingPriceOverview::class.java)
        TableUtils.createTable(connectionSource, DBBookingPriceDetail::class.java)
        TableUtils.createTable(connectionSource, DBBookingSkiMaterial::class.java)
        TableUtils.createTable(connectionSource, DBAccommodation::class.java)
        TableUtils.createTable(connectionSource, DBAccommodationImage::class.java)
        TableUtils.createTable(connectionSource, DBService::class.java)
        TableUtils.createTable(connectionSource, DBServiceFlight::class.java)
        TableUtils.createTable(connectionSource, DBServiceBus::class.java)
        TableUtils.createTable(connectionSource, DBCountry::class.java)
        TableUtils.createTable(connectionSource, DBRegion::class.java)
        TableUtils.createTable(connectionSource, DBCity::class.java)
        TableUtils.createTable(connectionSource, DBCityImage::class.java)
        TableUtils.createTable(connectionSource, DBRegionImage::class.java)
        TableUtils.createTable(connectionSource, DBCountryImage::class.java)
        TableUtils.createTable(connectionSource, DBFacility::class.java)
        TableUtils.createTable(connectionSource, DBWeather::class.java)
        TableUtils.createTable(connectionSource, DBWeatherWinter::class.java)
        TableUtils.createTable(connectionSource, DBWeatherSummer::class.java)
        TableUtils.createTable(connectionSource, DBServiceParticipant::class.java)
        TableUtils.createTable(connectionSource, DBBookingDocument::class.java)
        TableUtils.createTable(connectionSource, DBFaq::class.java)
        TableUtils.createTable(connectionSource, DBFaqCategory::class.java)
        TableUtils.createTable(connectionSource, DBFilter::class.java)
        TableUtils.createTable(connectionSource, DBAppAlarm::class.java)
        TableUtils.createTable(connectionSource, DBAppAlarmExtra::class.java)
        TableUtils.createTable(connectionSource, DBReview::class.java)
        TableUtils.createTable(connectionSource, DBRating::class.java)
        TableUtils.createTable(connectionSource, DBHotspot::class.java)
        TableUtils.createTable(connectionSource, DBTravelGuide::class.java)
        TableUtils.createTable(connectionSource, DBExpertTip::class.java)
        TableUtils.createTable(connectionSource, DBArticle::class.java)
        TableUtils.createTable(connectionSource, DBSkiRegion::class.java)
        TableUtils.createTable(connectionSource, DBSkiMap::class.java)
        TableUtils.createTable(connectionSource, DBBookingExtra::class.java)
        TableUtils.createTable(connectionSource, DBVoucher::class.java)
        TableUtils.createTable(connectionSource, DBServiceBusTransfer::class.java)
        TableUtils.createTable(connectionSource, DBServiceTransfer::class.java)
        TableUtils.createTable(connectionSource, DBDestinationInfo::class.java)
        TableUtils.createTable(connectionSource, DBAccommodationExcursion::class.java)
        TableUtils.createTable(connectionSource, DBExcursion::class.java)
        // This is the last entry; an entity added after it needs a matching dropTable line at the
        // end of dropTables.
        TableUtils.createTable(connectionSource, DBBenefit::class.java)
    }

    /**
     * Drops each entity's table with ignoreErrors set to true, so a missing table or any other
     * failing DROP statement is logged by ORMLite rather than thrown, and the remaining drops
     * still run. Every row of every listed table is lost. The id type argument is given as Any.
     */
    @Throws(SQLException::class)
    fun dropTables(connectionSource: ConnectionSource) {
        // The drop sequence starts with DBBooking and mirrors createTables exactly, so the 45
        // lines of each list pair up one to one.
        TableUtils.dropTable<DBBooking, Any>(connectionSource, DBBooking::class.java, true)
        TableUtils.dropTable<DBBookingAccommodation, Any>(connectionSource, DBBookingAccommodation::class.java, true)
        TableUtils.dropTable<DBParticipant, Any>(connectionSource, DBParticipant::class.java, true)
        TableUtils.dropTable<DBBookingPreference, Any>(connectionSource, DBBookingPreference::class.java, true)
        TableUtils.dropTable<DBBookingPriceOverview, Any>(connectionSource, DBBookingPriceOverview::class.java, true)
        TableUtils.dropTable<DBBookingPriceDetail, Any>(connectionSource, DBBookingPriceDetail::class.java, true)
        TableUtils.dropTable<DBBookingSkiMaterial, Any>(connectionSource, DBBookingSkiMaterial::class.java, true)
        TableUtils.dropTable<DBAccommodation, Any>(connectionSource, DBAccommodation::class.java, true)
        TableUtils.dropTable<DBAccommodationImage, Any>(connectionSource, DBAccommodationImage::class.java, true)
        TableUtils.dropTable<DBService, Any>(connectionSource, DBService::class.java, true)
        TableUtils.dropTable<DBServiceFlight, Any>(connectionSource, DBServiceFlight::class.java, true)
        TableUtils.dropTable<DBServiceBus, Any>(connectionSource, DBServiceBus::class.java, true)
        TableUtils.dropTable<DBCountry, Any>(connectionSource, DBCountry::class.java, true)
        TableUtils.dropTable<DBRegion, Any>(connectionSource, DBRegion::class.java, true)
        TableUtils.dropTable<DBCity, Any>(connectionSource, DBCity::class.java, true)
        TableUtils.dropTable<DBCityImage, Any>(connectionSource, DBCityImage::class.java, true)
        TableUtils.dropTable<DBRegionImage, Any>(connectionSource, DBRegionImage::class.java, true)
        TableUtils.dropTable<DBCountryImage, Any>(connectionSource, DBCountryImage::class.java, true)
        TableUtils.dropTable<DBFacility, Any>(connectionSource, DBFacility::class.java, true)
        TableUtils.dropTable<DBWeather, Any>(connectionSource, DBWeather::class.java, true)
        TableUtils.dropTable<DBWeatherWinter, Any>(connectionSource, DBWeatherWinter::class.java, true)
        TableUtils.dropTable<DBWeatherSummer, Any>(connectionSource, DBWeatherSummer::class.java, true)
        TableUtils.dropTable<DBServiceParticipant, Any>(connectionSource, DBServiceParticipant::class.java, true)
        TableUtils.dropTable<DBBookingDocument, Any>(connectionSource, DBBookingDocument::class.java, true)
        TableUtils.dropTable<DBFaq, Any>(connectionSource, DBFaq::class.java, true)
        TableUtils.dropTable<DBFaqCategory, Any>(connectionSource, DBFaqCategory::class.java, true)
        TableUtils.dropTable<DBFilter, Any>(connectionSource, DBFilter::class.java, true)
        TableUtils.dropTable<DBAppAlarm, Any>(connectionSource, DBAppAlarm::class.java, true)
        TableUtils.dropTable<DBAppAlarmExtra, Any>(connectionSource, DBAppAlarmExtra::class.java, true)
        TableUtils.dropTable<DBReview, Any>(connectionSource, DBReview::class.java, true)
        TableUtils.dropTable<DBRating, Any>(connectionSource, DBRating::class.java, true)
        TableUtils.dropTable<DBHotspot, Any>(connectionSource, DBHotspot::class.java, true)
        TableUtils.dropTable<DBTravelGuide, Any>(connectionSource, DBTravelGuide::class.java, true)
        TableUtils.dropTable<DBExpertTip, Any>(connectionSource, DBExpertTip::class.java, true)
        TableUtils.dropTable<DBArticle, Any>(connectionSource, DBArticle::class.java, true)
        TableUtils.dropTable<DBSkiRegion, Any>(connectionSource, DBSkiRegion::class.java, true)
        TableUtils.dropTable<DBSkiMap, Any>(connectionSource, DBSkiMap::class.java, true)
        TableUtils.dropTable<DBBookingExtra, Any>(connectionSource, DBBookingExtra::class.java, true)
        TableUtils.dropTable<DBVoucher, Any>(connectionSource, DBVoucher::class.java, true)
        TableUtils.dropTable<DBServiceBusTransfer, Any>(connectionSource, DBServiceBusTransfer::class.java, true)
        TableUtils.dropTable<DBServiceTransfer, Any>(connectionSource, DBServiceTransfer::class.java, true)
        TableUtils.dropTable<DBDestinationInfo, Any>(connectionSource, DBDestinationInfo::class.java, true)
        TableUtils.dropTable<DBAccommodationExcursion, Any>(connectionSource, DBAccommodationExcursion::class.java, true)
        TableUtils.dropTable<DBExcursion, Any>(connectionSource, DBExcursion::class.java, true)
        TableUtils.dropTable<DBBenefit, Any>(connectionSource, DBBenefit::class.java, true)
    }

    companion object {
        /**
         * Empties every entity table by dropping and recreating it through the shared helper.
         * OpenHelperManager.getHelper returns the process-wide helper, creating it if needed, and
         * counts a reference that releaseHelper later gives back. The stored schema version does
         * not change, because nothing here goes through onCreate or onUpgrade itself. However,
         * opening the file for the drops can first trigger onCreate or onUpgrade if the file is
         * new or older than 35.
         */
        fun clearTables(context: Context) {
            try {
                val dbHelper = OpenHelperManager.getHelper(context, DatabaseHelper::class.java)
                val connectionSource = dbHelper.connectionSource
                dbHelper.dropTables(connectionSource)
                // Because dropTables swallows drop errors, a table that could not be dropped only
                // surfaces here, when createTable throws SQLException for that table.
                dbHelper.createTables(dbHelper.connectionSource)
                // Gives back the reference taken by getHelper; ORMLite closes the shared helper
                // only once its reference count reaches zero.
                OpenHelperManager.releaseHelper()
            } catch (e: SQLException) {
                // Only SQLException is caught and logged under the "MyPortal" tag; a
                // RuntimeException from ORMLite or the framework passes on to the caller. When
                // createTables throws part-way, the tables created before the failure stay in
                // place and the later ones are missing.
                SundioLog.d("MyPortal", e, true)
            }

        }
    }
}
