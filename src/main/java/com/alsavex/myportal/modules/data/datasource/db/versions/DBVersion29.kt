/*
 * Schema step with no drop before the create, so on a database where the DBDestinationInfo table
 * already exists, createTable throws and the error is caught.
 */
package com.alsavex.myportal.modules.data.datasource.db.versions

import android.content.Context
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import com.alsavex.myportal.modules.data.datasource.db.entities.DBDestinationInfo
import com.welriria.core.data.strategy.DataStrategyHelper
import com.welriria.core.log.SundioLog

/**
 * Adds the DBDestinationInfo table and clears the cached times.
 */
class DBVersion29 {

    fun upgrade(context: Context, connectionSource: ConnectionSource) {

        try {
            TableUtils.createTable(connectionSource, DBDestinationInfo::class.java)
        } catch (e: Exception) {
            SundioLog.e("MyPortal", e)
        }

        try {
            // This is a separate try, so the cache call still runs when the table step fails.
            DataStrategyHelper.clearCachedTimes(context)
        } catch (e: Exception) {
            SundioLog.e("MyPortal", e)
        }
    }
}
