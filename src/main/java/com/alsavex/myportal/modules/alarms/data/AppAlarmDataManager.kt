/*
 * Keeps each alarm row and its extras in step across two database helpers, always using the same
 * context. Writes and deletes call the alarm helper first and then the extras helper. Reads fetch
 * the alarm rows first and then attach extras looked up by each row's appAlarmId. Callers work
 * through this class rather than either helper, so alarms and extras are handled together.
 */
package com.alsavex.myportal.modules.alarms.data

import android.content.Context
import com.alsavex.myportal.modules.data.datasource.db.entities.DBAppAlarm
import com.alsavex.myportal.modules.data.datasource.db.helpers.DBAppAlarmExtraHelper
import com.alsavex.myportal.modules.data.datasource.db.helpers.DBAppAlarmHelper

class AppAlarmDataManager(private val context: Context) {

    /**
     * The extras are written from the same appAlarm object just after its row, so both use its
     * current appAlarmId.
     */
    fun createOrUpdate(appAlarm: DBAppAlarm) {
        DBAppAlarmHelper.createOrUpdateAppAlarm(context, appAlarm)
        DBAppAlarmExtraHelper.updateAppAlarmExtras(context, appAlarm)
    }

    /**
     * A missing alarm gives null straight back, and the extras lookup is then skipped.
     */
    fun getAppAlarm(primary: Int): DBAppAlarm? {
        return DBAppAlarmHelper.getAppAlarm(context, primary)
            ?.also {
                it.extras = DBAppAlarmExtraHelper.getAppAlarmExtra(context, it.appAlarmId)
            }
    }

    /** return the app alarms for the module passed as parameter */
    fun getByModule(module: String?): List<DBAppAlarm?>? =
        DBAppAlarmHelper.getAppAlarmsByModule(context, module)
            ?.onEach {
                // Null entries are kept in the returned list but get no extras lookup.
                if (it != null) it.extras = DBAppAlarmExtraHelper.getAppAlarmExtra(context, it.appAlarmId)
            }

    fun getAllAppAlarms(): List<DBAppAlarm?>? =
        DBAppAlarmHelper.getAllAppAlarm(context)
            ?.onEach {
                if (it != null) it.extras = DBAppAlarmExtraHelper.getAppAlarmExtra(context, it.appAlarmId)
            }

    /**
     * Only appAlarmId from the argument is used, so the row and its extras are removed by that id
     * alone.
     */
    fun delete(appAlarm: DBAppAlarm) {
        DBAppAlarmHelper.deleteAppAlarm(context, appAlarm.appAlarmId)
        DBAppAlarmExtraHelper.deleteAppAlarmExtraByAppAlarmId(context, appAlarm.appAlarmId)
    }

    fun deleteAll() {
        DBAppAlarmHelper.deleteAllAppAlarm(context)
        DBAppAlarmExtraHelper.deleteAll(context)
    }
}
