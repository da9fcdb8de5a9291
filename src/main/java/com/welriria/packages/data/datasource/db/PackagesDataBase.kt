/*
 * Declares the Room database behind the search filter tables, with Converters storing filter types
 * as text. The companion builds it lazily and keeps one instance for the process. getInstance
 * hands out that shared database, and destroyInstance drops the reference so that the next
 * getInstance call builds a new one.
 */
package com.welriria.packages.data.datasource.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.welriria.packages.data.datasource.db.daos.SearchFilterOptionDao
import com.welriria.packages.data.datasource.db.daos.SearchFilterOptionMetadataDao
import com.welriria.packages.data.datasource.db.entities.DBSearchFilterOption
import com.welriria.packages.data.datasource.db.entities.DBSearchFilterOptionMetadata

@Database(
    entities = [DBSearchFilterOption::class, DBSearchFilterOptionMetadata::class],
    version = 1,
    exportSchema = false)
@TypeConverters(Converters::class)
abstract class PackagesDataBase : RoomDatabase() {

    abstract fun searchFilterDao(): SearchFilterOptionDao
    abstract fun searchFilterMetadataDao(): SearchFilterOptionMetadataDao

    companion object {

        private const val DATABASE_NAME = "packages.db"

        /**
         * Volatile makes a reference written by one thread visible to others that pass the first
         * unlocked null check.
         */
        @Volatile
        private var INSTANCE: PackagesDataBase? = null

        fun getInstance(context: Context): PackagesDataBase {
            if (INSTANCE == null) {
                synchronized(PackagesDataBase::class) {
                    // The second check inside the lock stops two threads that both saw null from
                    // each building a database; applicationContext keeps a short-lived context
                    // from being held by the singleton.
                    if (INSTANCE == null) INSTANCE = Room.databaseBuilder(
                        context.applicationContext,
                        PackagesDataBase::class.java,
                        DATABASE_NAME)
                        .build()
                }
            }
            return INSTANCE!!
        }

        /**
         * Only clears the reference and does not close the existing database.
         */
        fun destroyInstance() {
            INSTANCE = null
        }
    }
}
