/*
 * Works out the database file location from a debug flag and a database name, both read from the
 * Kodein container of the given Context. dataBasePath joins them once, on first access.
 */
package com.alsavex.myportal.modules.data.datasource.db

import android.content.Context
import android.os.Environment
import java.io.File
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

class DatabaseConfig(private val context: Context) : KodeinAware {

    override val kodein: Kodein by kodein(context)

    /**
     * Both values are delegated lookups, resolved from the container when first read rather than
     * at construction.
     */
    private val debugMode by instance<Boolean>("DI_DATA_MODULE_IS_DEBUG")
    private val databaseName by instance<String>("DI_DATA_MODULE_DATABASE_CONFIG_DATABASE_NAME")

    companion object {
        const val DATABASE_VERSION = 35
    }

    /**
     * Example: debug on, storage mounted and files dir /d give /d, separator, then the name; every
     * other case gives the bare name.
     */
    val dataBasePath by lazy {
        var dbPath: String
        // In debug mode the database is kept in the app's external files dir when available
        if (debugMode && Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            val baseDir = context.getExternalFilesDir(null)?.absolutePath
            dbPath = databaseName
            // When getExternalFilesDir returns null, the bare name set above stays.
            if (baseDir != null) {
                dbPath = baseDir + File.separator + databaseName
                val baseDirFile = File(baseDir)
                if (!baseDirFile.exists()) {
                    baseDirFile.mkdirs()
                }
            }
        } else {
            dbPath = databaseName
        }
        return@lazy dbPath
    }

}
