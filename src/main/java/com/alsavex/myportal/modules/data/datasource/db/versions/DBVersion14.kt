/*
 * Adds the DBSkiRegion and DBSkiMap tables that DBSkiRegionHelper and DBSkiMapHelper read and
 * write.
 */
package com.alsavex.myportal.modules.data.datasource.db.versions

import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import com.alsavex.myportal.modules.data.datasource.db.entities.DBSkiMap
import com.alsavex.myportal.modules.data.datasource.db.entities.DBSkiRegion
import com.welriria.core.log.SundioLog
import java.sql.SQLException

class DBVersion14 {
    fun upgrade(connectionSource: ConnectionSource) {
        // Creates Ski Regions and Ski Maps table
        try {
            TableUtils.createTable(connectionSource, DBSkiRegion::class.java)
        } catch (e: SQLException) {
            SundioLog.e("MyPortal", e)
        }

        // This step has its own try, so the map table is still created when creating the region
        // table failed.
        try {
            TableUtils.createTable(connectionSource, DBSkiMap::class.java)
        } catch (e: SQLException) {
            SundioLog.e("MyPortal", e)
        }

    }
}
