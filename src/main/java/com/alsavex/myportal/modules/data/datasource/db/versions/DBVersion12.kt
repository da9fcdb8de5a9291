/*
 * Rebuilds the DBFaq table empty from its entity. ignoreErrors on the drop keeps a missing table
 * from throwing. clearCachedTimes shares the try, so it is skipped when the drop or create throws
 * an SQLException.
 */
package com.alsavex.myportal.modules.data.datasource.db.versions

import android.content.Context
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import com.alsavex.myportal.modules.data.datasource.db.entities.DBFaq
import com.welriria.core.data.strategy.DataStrategyHelper
import com.welriria.core.log.SundioLog
import java.sql.SQLException

class DBVersion12 {
    fun upgrade(context: Context, connectionSource: ConnectionSource) {
        try {
            TableUtils.dropTable<DBFaq, Any>(connectionSource, DBFaq::class.java, true)
            TableUtils.createTable(connectionSource, DBFaq::class.java)
            DataStrategyHelper.clearCachedTimes(context)
        } catch (e: SQLException) {
            SundioLog.e("MyPortal", e, true)
        }

    }
}
