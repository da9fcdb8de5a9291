/*
 * Maps one row of the OrmLite table "WeatherSummer" to a mutable data class. Its key weatherId is
 * marked id rather than generatedId, so the database assigns nothing and a value must be set
 * before inserting.
 */
package com.alsavex.myportal.modules.data.datasource.db.entities

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.welriria.core.data.datasource.db.Entity

import java.util.Date

@DatabaseTable(tableName = "WeatherSummer")
data class DBWeatherSummer(
    @DatabaseField(columnName = "weatherId", id = true)
    var weatherId: Int? = null,
    @DatabaseField(columnName = "precipitationProbability")
    var precipitationProbability: Double? = null,
    @DatabaseField(columnName = "humidity")
    var humidity: Double? = null,
    @DatabaseField(columnName = "uvIndex")
    var uvIndex: Double? = null,
    @DatabaseField(columnName = "sunrise")
    var sunrise: Date? = null,
    @DatabaseField(columnName = "sunset")
    var sunset: Date? = null
) : Entity<DBWeatherSummer> {

    /**
     * Overwrites all six fields with those of entity, including the key weatherId, so this object
     * then refers to entity's row.
     */
    override fun copy(entity: DBWeatherSummer) {
        weatherId = entity.weatherId
        precipitationProbability = entity.precipitationProbability
        humidity = entity.humidity
        uvIndex = entity.uvIndex
        sunrise = entity.sunrise
        sunset = entity.sunset
    }

}
