package com.alsavex.myportal.modules.data.datasource.db.entities

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.welriria.core.data.datasource.db.Entity

import java.util.Date

@DatabaseTable(tableName = "AppAlarm")
data class DBAppAlarm(
    @DatabaseField(columnName = "appAlarmId", generatedId = true)
    var appAlarmId: Int = 0,

    /**
     * Date of the alarm
     */
    @DatabaseField(columnName = "date")
    var date: Date? = null,

    /**
     * Issuer Module ID
     */
    @DatabaseField(columnName = "module")
    var module: String? = null,

    /**
     * Alarm type
     */
    @DatabaseField(columnName = "type")
    var type: String? = null,

    /**
     * Class name of the alarm receiver
     */
    @DatabaseField(columnName = "receiverClass")
    var receiverClass: String? = null,

    /**
     * List of extra information of the Alarm (not stored as a column)
     */
    var extras: List<DBAppAlarmExtra>? = null,

) : Entity<DBAppAlarm> {

    /**
     * Unlike the other entities, this also copies the generated id, so the target takes over the
     * source's row identity.
     */
    override fun copy(entity: DBAppAlarm) {
        appAlarmId = entity.appAlarmId
        date = entity.date
        module = entity.module
        type = entity.type
        // The extras list is shared by reference, not copied, and is not persisted with this row.
        extras = entity.extras
        receiverClass = entity.receiverClass
    }
}
