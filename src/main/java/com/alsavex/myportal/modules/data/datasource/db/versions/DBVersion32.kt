/*
 * Schema step that drops and recreates the DBBenefit table, emptying it, then calls
 * DataStrategyHelper.clearCachedTimes in a separate try.
 */
package com.alsavex.myportal.modules.data.datasource.db.versions

import android.content.Context
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBenefit
import com.welriria.core.data.strategy.DataStrategyHelper
import com.welriria.core.log.SundioLog

class DBVersion32 {

    fun upgrade(context: Context, connectionSource: ConnectionSource) {
        try {
            // The drop ignores errors, so this also works when the table is missing, whereas
            // createTable alone would throw on an existing one.
            TableUtils.dropTable<DBBenefit, Any>(connectionSource, DBBenefit::class.java, true)
            TableUtils.createTable(connectionSource, DBBenefit::class.java)
        } catch (e: Exception) {
            SundioLog.e("MyPortal", e)
        }

        try {
            DataStrategyHelper.clearCachedTimes(context)
        } catch (e: Exception) {
            SundioLog.e("MyPortal", e)
        }
    }
}
