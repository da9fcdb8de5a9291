/*
 * Maps one row of the OrmLite table "Weather" to a mutable data class, where weatherId is
 * generated by the database on insert. The winterWeather and summerWeather fields carry no
 * DatabaseField annotation, so they are not stored as columns of this table. copy lets an existing
 * instance take over another row's column values in place.
 */
package com.alsavex.myportal.modules.data.datasource.db.entities

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.welriria.core.data.datasource.db.Entity

import java.util.Date

@DatabaseTable(tableName = "Weather")
data class DBWeather(
    @DatabaseField(columnName = "weatherId", generatedId = true)
    var weatherId: Int? = null,
    @DatabaseField(columnName = "cityId")
    var cityId: Long? = null,
    @DatabaseField(columnName = "publicationCode")
    var publicationCode: String? = null,
    @DatabaseField(columnName = "forecastDate")
    var forecastDate: Date? = null,
    @DatabaseField(columnName = "type")
    var type: String? = null,
    @DatabaseField(columnName = "symbol")
    var symbol: String? = null,
    @DatabaseField(columnName = "temperature")
    var temperature: Double? = null,
    @DatabaseField(columnName = "temperatureMin")
    var temperatureMin: Double? = null,
    @DatabaseField(columnName = "temperatureMax")
    var temperatureMax: Double? = null,
    @DatabaseField(columnName = "windSpeed")
    var windSpeed: Double? = null,
    @DatabaseField(columnName = "windDirection")
    var windDirection: String? = null,

    var winterWeather: DBWeatherWinter? = null,
    var summerWeather: DBWeatherSummer? = null
) : Entity<DBWeather> {
    /**
     * Copies all eleven annotated column fields from entity into this instance and leaves
     * winterWeather and summerWeather unchanged.
     */
    override fun copy(entity: DBWeather) {
        // The generated key is copied as well, so afterwards this object refers to the same row as
        // entity.
        weatherId = entity.weatherId   
        cityId = entity.cityId
        publicationCode = entity.publicationCode
        forecastDate = entity.forecastDate
        type = entity.type
        symbol = entity.symbol
        temperature = entity.temperature
        temperatureMin = entity.temperatureMin
        temperatureMax = entity.temperatureMax
        windSpeed = entity.windSpeed
        windDirection = entity.windDirection
    }
}
