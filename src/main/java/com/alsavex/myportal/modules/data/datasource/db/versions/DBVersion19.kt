/*
 * Rebuilds the DBAppAlarm and DBAppAlarmExtra tables empty from their entities.
 */
package com.alsavex.myportal.modules.data.datasource.db.versions

import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import com.alsavex.myportal.modules.data.datasource.db.entities.DBAppAlarm
import com.alsavex.myportal.modules.data.datasource.db.entities.DBAppAlarmExtra
import com.welriria.core.log.SundioLog
import java.sql.SQLException

class DBVersion19 {
    // Drops AppAlarm and AppAlarmExtra tables and creates them again
    fun upgrade(connectionSource: ConnectionSource) {
        try {
            // All four steps share one try, so an SQLException stops the rest. For example, if
            // creating DBAppAlarm fails, DBAppAlarmExtra is neither dropped nor recreated.
            // ignoreErrors on each drop keeps a missing table from throwing.
            TableUtils.dropTable<DBAppAlarm, Any>(connectionSource, DBAppAlarm::class.java, true)
            TableUtils.createTable(connectionSource, DBAppAlarm::class.java)
            TableUtils.dropTable<DBAppAlarmExtra, Any>(connectionSource, DBAppAlarmExtra::class.java, true)
            TableUtils.createTable(connectionSource, DBAppAlarmExtra::class.java)
        } catch (e: SQLException) {
            SundioLog.e("MyPortal", e, true)
        }

    }
}
