/*
 * Creates the DBFaqCategory table. An SQLException, for instance when the table already exists, is
 * only logged.
 */
package com.alsavex.myportal.modules.data.datasource.db.versions

import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import com.alsavex.myportal.modules.data.datasource.db.entities.DBFaqCategory
import com.welriria.core.log.SundioLog
import java.sql.SQLException

class DBVersion15 {
    fun upgrade(connectionSource: ConnectionSource) {
        try {
            TableUtils.createTable(connectionSource, DBFaqCategory::class.java)
        } catch (e: SQLException) {
            SundioLog.e("MyPortal", e)
        }

    }
}
