/*
 * Creates the DBArticle table. A failure, for instance when the table already exists, is logged
 * instead of stopping the upgrade.
 */
package com.alsavex.myportal.modules.data.datasource.db.versions

import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import com.alsavex.myportal.modules.data.datasource.db.entities.DBArticle
import com.welriria.core.log.SundioLog

class DBVersion11 {
    fun upgrade(connectionSource: ConnectionSource) {
        try {
            TableUtils.createTable(connectionSource, DBArticle::class.java)
        } catch (e: Exception) {
            SundioLog.e("MyPortal", e, true)
        }

    }
}
