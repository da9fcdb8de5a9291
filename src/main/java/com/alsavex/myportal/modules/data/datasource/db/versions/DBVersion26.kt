/*
 * Schema step that rebuilds the DBBookingDocument table empty and then calls
 * DataStrategyHelper.clearCachedTimes, each in its own try so the upgrade continues past a
 * failure.
 */
package com.alsavex.myportal.modules.data.datasource.db.versions

import android.content.Context
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBookingDocument
import com.welriria.core.data.strategy.DataStrategyHelper
import com.welriria.core.log.SundioLog

class DBVersion26 {

    fun upgrade(context: Context, connectionSource: ConnectionSource) {
        try {
            // The drop ignores errors, so this works whether or not the table exists, whereas
            // createTable alone would fail on an existing one.
            TableUtils.dropTable<DBBookingDocument, Any>(connectionSource, DBBookingDocument::class.java, true)
            TableUtils.createTable(connectionSource, DBBookingDocument::class.java)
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
