/*
 * Gives domain code an AppAlarm-based API over AppAlarmDataManager. Writes turn an AppAlarm into
 * the database entity with mapper.reverseMap, and reads map entities back with mapper.map.
 */
package com.alsavex.myportal.modules.alarms.data

import android.content.Context
import com.alsavex.myportal.modules.alarms.domain.entities.AppAlarm
import com.alsavex.myportal.modules.alarms.domain.mappers.DBAppAlarmToAppAlarmMapper

class AppAlarmDataProvider(context: Context) {

    private val dataManager = AppAlarmDataManager(context)
    private val mapper = DBAppAlarmToAppAlarmMapper()


    fun createOrUpdate(appAlarm: AppAlarm) =
        dataManager.createOrUpdate(mapper.reverseMap(appAlarm))

    /**
     * A null from the data manager returns null without calling the mapper.
     */
    fun getById(id: Int): AppAlarm? =
        dataManager.getAppAlarm(id)?.let { mapper.map(it) }

    /**
     * filterNotNull drops any null entries in the mapped list, so callers get a list with no
     * nulls.
     */
    fun getByModule(module: String): List<AppAlarm> =
        mapper.map(dataManager.getByModule(module)).filterNotNull()

    fun getAll(): List<AppAlarm> = mapper.map(dataManager.getAllAppAlarms()).filterNotNull()

    fun delete(appAlarm: AppAlarm) =
        dataManager.delete(mapper.reverseMap(appAlarm))

    fun deleteAll() = dataManager.deleteAll()
}
