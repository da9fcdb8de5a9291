/*
 * Rebuilds the DBWeather table empty from its entity and adds the DBServiceParticipant table.
 */
package com.alsavex.myportal.modules.data.datasource.db.versions

import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import com.alsavex.myportal.modules.data.datasource.db.entities.DBServiceParticipant
import com.alsavex.myportal.modules.data.datasource.db.entities.DBWeather
import com.welriria.core.log.SundioLog
import java.sql.SQLException

class DBVersion2 {
    fun upgrade(connectionSource: ConnectionSource) {

        // Drops Weather table and recreates it
        try {
            // ignoreErrors is true, so a missing Weather table does not throw. Stored weather rows
            // are lost by the rebuild.
            TableUtils.dropTable<DBWeather, Any>(connectionSource, DBWeather::class.java, true)
            TableUtils.createTable(connectionSource, DBWeather::class.java)
        } catch (e: SQLException) {
            SundioLog.e("MyPortal", e, true)
        }

        // Creates ServiceParticipant table
        try {
            // This step has its own try, so it still runs when the weather rebuild failed. An
            // existing table makes createTable throw, which is logged.
            TableUtils.createTable(connectionSource, DBServiceParticipant::class.java)
        } catch (e: SQLException) {
            SundioLog.e("MyPortal", e, true)
        }

    }
}
