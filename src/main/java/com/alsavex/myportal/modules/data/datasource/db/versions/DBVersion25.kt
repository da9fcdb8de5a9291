/*
 * Schema step that again drops and recreates the DBVoucher table, losing its rows, then calls
 * DataStrategyHelper.clearCachedTimes.
 */
package com.alsavex.myportal.modules.data.datasource.db.versions

import android.content.Context
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import com.alsavex.myportal.modules.data.datasource.db.entities.DBVoucher
import com.welriria.core.data.strategy.DataStrategyHelper
import com.welriria.core.log.SundioLog

class DBVersion25 {

    fun upgrade(context: Context, connectionSource: ConnectionSource) {
        try {
            // The drop must come before the create, since createTable fails on a table that
            // already exists. Any Exception from either is caught.
            TableUtils.dropTable<DBVoucher, Any>(connectionSource, DBVoucher::class.java, true)
            TableUtils.createTable(connectionSource, DBVoucher::class.java)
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
