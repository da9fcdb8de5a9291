/*
 * Schema step that drops and recreates the DBService, DBServiceFlight, DBServiceBus and
 * DBServiceParticipant tables, then creates the DBServiceBusTransfer and DBServiceTransfer tables
 * without dropping them. It ends by calling DataStrategyHelper.clearCachedTimes. Each step sits in
 * its own try, so a failure is passed to SundioLog.e and the next step still runs. The recreated
 * tables come back empty, so their rows are gone after this step.
 */
package com.alsavex.myportal.modules.data.datasource.db.versions

import android.content.Context
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import com.alsavex.myportal.modules.data.datasource.db.entities.DBService
import com.alsavex.myportal.modules.data.datasource.db.entities.DBServiceBus
import com.alsavex.myportal.modules.data.datasource.db.entities.DBServiceBusTransfer
import com.alsavex.myportal.modules.data.datasource.db.entities.DBServiceFlight
import com.alsavex.myportal.modules.data.datasource.db.entities.DBServiceParticipant
import com.alsavex.myportal.modules.data.datasource.db.entities.DBServiceTransfer
import com.welriria.core.data.strategy.DataStrategyHelper
import com.welriria.core.log.SundioLog
import java.sql.SQLException

class DBVersion22 {

    fun upgrade(context: Context, connectionSource: ConnectionSource) {
        try {
            // dropTable with ignoreErrors true tolerates a missing table, and the drop is needed
            // because createTable fails on an existing one.
            TableUtils.dropTable<DBService, Any>(connectionSource, DBService::class.java, true)
            TableUtils.createTable(connectionSource, DBService::class.java)
        } catch (e: SQLException) {
            SundioLog.e("MyPortal", e)
        }

        try {
            TableUtils.dropTable<DBServiceFlight, Any>(connectionSource, DBServiceFlight::class.java, true)
            TableUtils.createTable(connectionSource, DBServiceFlight::class.java)
        } catch (e: SQLException) {
            SundioLog.e("MyPortal", e)
        }

        try {
            TableUtils.dropTable<DBServiceBus, Any>(connectionSource, DBServiceBus::class.java, true)
            TableUtils.createTable(connectionSource, DBServiceBus::class.java)
        } catch (e: SQLException) {
            SundioLog.e("MyPortal", e)
        }

        try {
            TableUtils.dropTable<DBServiceParticipant, Any>(connectionSource, DBServiceParticipant::class.java, true)
            TableUtils.createTable(connectionSource, DBServiceParticipant::class.java)
        } catch (e: SQLException) {
            SundioLog.e("MyPortal", e)
        }

        try {
            // There is no drop before this create, so if the table already exists createTable
            // throws and the SQLException is caught.
            TableUtils.createTable(connectionSource, DBServiceBusTransfer::class.java)
        } catch (e: SQLException) {
            SundioLog.e("MyPortal", e)
        }

        try {
            TableUtils.createTable(connectionSource, DBServiceTransfer::class.java)
        } catch (e: SQLException) {
            SundioLog.e("MyPortal", e)
        }

        try {
            // This is the only step that catches any Exception. The table steps catch only
            // SQLException, so other exceptions from them leave upgrade.
            DataStrategyHelper.clearCachedTimes(context)
        } catch (e: Exception) {
            SundioLog.e("MyPortal", e)
        }
    }

}
