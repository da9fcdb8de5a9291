/*
 * Turns a stored alarm row into an AppAlarm and back. map loads the stored receiver class name by
 * reflection, logs any failure, and returns null when that class or the date, module or type is
 * missing. Extras pass through DBAppAlarmExtrasToAppAlarmExtrasMapper with the row's appAlarmId.
 * reverseMap stores the receiver class by its fully qualified name, the form Class.forName reads
 * back in map.
 */
package com.alsavex.myportal.modules.alarms.domain.mappers

import com.alsavex.myportal.modules.alarms.AppAlarmReceiver
import com.alsavex.myportal.modules.alarms.domain.entities.AppAlarm
import com.alsavex.myportal.modules.data.datasource.db.entities.DBAppAlarm
import com.welriria.core.classes.Mapper
import com.welriria.core.log.SundioLog
import java.util.HashMap

class DBAppAlarmToAppAlarmMapper : Mapper<DBAppAlarm, AppAlarm>() {

    companion object {
        private const val TAG = "DBAppAlarmToAppAlarmMapper"
    }

    override fun map(value: DBAppAlarm): AppAlarm? {
        val date = value.date
        val module = value.module
        val type = value.type
        val receiverClassRaw = value.receiverClass
        val receiverClass =
            try {
                // A null receiverClassRaw makes !! throw NullPointerException, which the Throwable
                // branch below catches, so a missing class name also ends as null instead of a
                // crash.
                Class.forName(receiverClassRaw!!).asSubclass(AppAlarmReceiver::class.java)
            } catch (e: ClassNotFoundException) {
                SundioLog.e(
                    TAG,
                    "ClassNotFoundException :: The class [$receiverClassRaw] is invalid class for alarm receiver, it must extend from ${AppAlarmReceiver::class.java.name}, message: [${e.message}]",
                    replicable = true
                )
                null
            } catch (e: ClassCastException) {
                SundioLog.e(
                    TAG,
                    "ClassCastException :: The class [$receiverClassRaw] it must extend from ${AppAlarmReceiver::class.java.name}, message: [${e.message}]",
                    replicable = true
                )
                null
            } catch (e: Throwable) {
                SundioLog.e(
                    TAG,
                    "Throwable :: The class [$receiverClassRaw] it must extend from ${AppAlarmReceiver::class.java.name}, message: [${e.message}]",
                    replicable = true
                )
                null
            }
        // One missing required field discards the whole row, so callers of map must handle a null
        // alarm.
        if (receiverClass == null || date == null || module == null || type == null) {
            return null
        }
        val appAlarmId = value.appAlarmId
        // Null extras become an empty HashMap; otherwise the converted LinkedHashMap is copied
        // into a mutable map.
        val extras = value.extras?.let {
            DBAppAlarmExtrasToAppAlarmExtrasMapper(appAlarmId).map(it).toMutableMap()
        } ?: HashMap()
        return AppAlarm(
            id = appAlarmId,
            date = date,
            module = module,
            type = type,
            receiverClass = receiverClass,
            extras = extras
        )
    }

    /**
     * The extra rows get the alarm's own id, so they stay linked to the alarm row they are saved
     * with.
     */
    fun reverseMap(value: AppAlarm) =
        value.let { appAlarm ->
            val id = appAlarm.id
            val extras = DBAppAlarmExtrasToAppAlarmExtrasMapper(id).reverseMap(appAlarm.extras)
            DBAppAlarm(
                appAlarmId = id,
                date = appAlarm.date,
                module = appAlarm.module,
                type = appAlarm.type,
                receiverClass = appAlarm.receiverClass.name,
                extras = extras
            )
        }
}
