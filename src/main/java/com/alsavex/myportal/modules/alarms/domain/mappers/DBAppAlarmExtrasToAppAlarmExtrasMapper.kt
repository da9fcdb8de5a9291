/*
 * Converts between stored alarm extra rows and a string map. map keeps row order in a
 * LinkedHashMap, skips any row whose key or value is null, and lets a later duplicate key
 * overwrite an earlier one. reverseMap builds one row per entry, stamped with the constructor's
 * alarmId.
 */
package com.alsavex.myportal.modules.alarms.domain.mappers

import com.alsavex.myportal.modules.data.datasource.db.entities.DBAppAlarmExtra
import com.welriria.core.classes.Mapper

class DBAppAlarmExtrasToAppAlarmExtrasMapper(private val alarmId: Int) :
    Mapper<List<DBAppAlarmExtra>, Map<String, String>>() {
    override fun map(value: List<DBAppAlarmExtra>) = LinkedHashMap<String, String>().apply {
        value.forEach { dbAppAlarmExtra ->
            val k = dbAppAlarmExtra.key ?: return@forEach
            val v = dbAppAlarmExtra.value ?: return@forEach
            this[k] = v
        }
    }

    fun reverseMap(extras: Map<String, String>) = ArrayList<DBAppAlarmExtra>().apply {
        extras.forEach { (key, value) ->
            DBAppAlarmExtra().apply {
                this.appAlarmId = alarmId
                this.key = key
                this.value = value
            }.also {
                add(it)
            }
        }
    }
}
