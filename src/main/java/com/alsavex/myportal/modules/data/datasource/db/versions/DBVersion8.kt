/*
 * Upgrade step that creates the ExpertTip table from the DBExpertTip mapping; any exception, such
 * as an existing table, is logged and swallowed so upgrade returns normally.
 */
package com.alsavex.myportal.modules.data.datasource.db.versions

import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import com.alsavex.myportal.modules.data.datasource.db.entities.DBExpertTip
import com.welriria.core.log.SundioLog

class DBVersion8 {

    fun upgrade(connectionSource: ConnectionSource) {

        // 8] ExpertTip.
        try {
            TableUtils.createTable(connectionSource, DBExpertTip::class.java)
        } catch (e: Exception) {
            SundioLog.e("MyPortal", e, true)
        }
    }
}
