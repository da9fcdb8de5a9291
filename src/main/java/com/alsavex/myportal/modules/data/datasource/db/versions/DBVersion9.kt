/*
 * Upgrade step that creates the ServiceBus table from the DBServiceBus mapping, logging and
 * swallowing any exception, such as an existing table, so upgrade returns normally.
 */
package com.alsavex.myportal.modules.data.datasource.db.versions

import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import com.alsavex.myportal.modules.data.datasource.db.entities.DBServiceBus
import com.welriria.core.log.SundioLog

class DBVersion9 {

    fun upgrade(connectionSource: ConnectionSource) {

        // 9] ServiceBus.
        try {
            TableUtils.createTable(connectionSource, DBServiceBus::class.java)
        } catch (e: Exception) {
            SundioLog.e("MyPortal", e, true)
        }
    }
}
