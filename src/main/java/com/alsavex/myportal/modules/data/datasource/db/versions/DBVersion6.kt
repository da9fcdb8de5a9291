/*
 * Upgrade step that creates the Hotspot table from the DBHotspot mapping; a failure, such as the
 * table already existing, is logged and not rethrown, so upgrade returns normally.
 */
package com.alsavex.myportal.modules.data.datasource.db.versions

import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import com.alsavex.myportal.modules.data.datasource.db.entities.DBHotspot
import com.welriria.core.log.SundioLog

class DBVersion6 {

    fun upgrade(connectionSource: ConnectionSource) {

        // 6] Hotspot
        try {
            TableUtils.createTable(connectionSource, DBHotspot::class.java)
        } catch (e: Exception) {
            SundioLog.e("MyPortal", e, true)
        }
    }
}
