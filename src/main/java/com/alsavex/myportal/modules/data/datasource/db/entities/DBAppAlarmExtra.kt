/*
 * Maps one key/value extra attached to an alarm row through appAlarmId as an ORMLite table; the
 * unique combination of appAlarmId and key allows at most one value per key for each alarm.
 */
package com.alsavex.myportal.modules.data.datasource.db.entities

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.welriria.core.data.datasource.db.Entity

@DatabaseTable(tableName = "AppAlarmExtra")
data class DBAppAlarmExtra(

    @DatabaseField(columnName = "appAlarmExtraId", generatedId = true)
    var appAlarmExtraId: Int = 0,

    @DatabaseField(columnName = "appAlarmId", uniqueCombo = true)
    var appAlarmId: Int? = null,

    @DatabaseField(columnName = "key", uniqueCombo = true)
    var key: String? = null,

    @DatabaseField(columnName = "value")
    var value: String? = null

) : Entity<DBAppAlarmExtra> {

    /**
     * Also copies the generated id, so the target then refers to the same row as the source.
     */
    override fun copy(entity: DBAppAlarmExtra) {
        appAlarmExtraId = entity.appAlarmExtraId
        appAlarmId = entity.appAlarmId
        key = entity.key
        value = entity.value
    }
}
