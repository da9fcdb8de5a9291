/*
 * Maps one row of the WeatherWinter table through ORMLite annotations, with snowfall, snow heights
 * and the summit symbol, temperature and wind values stored under a nullable integer weatherId
 * key. Every property defaults to null, so Kotlin also emits a no-argument constructor that
 * ORMLite can use when it builds rows it reads back.
 */
package com.alsavex.myportal.modules.data.datasource.db.entities

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.welriria.core.data.datasource.db.Entity

@DatabaseTable(tableName = "WeatherWinter")
data class DBWeatherWinter(
    @DatabaseField(columnName = "weatherId", id = true)
    var weatherId: Int? = null,
    @DatabaseField(columnName = "snowfall")
    var snowfall: Double? = null,
    @DatabaseField(columnName = "snowHeight")
    var snowHeight: Int? = null,
    @DatabaseField(columnName = "symbolTop")
    var symbolTop: String? = null,
    @DatabaseField(columnName = "temperatureTop")
    var temperatureTop: Double? = null,
    @DatabaseField(columnName = "temperatureMinTop")
    var temperatureMinTop: Double? = null,
    @DatabaseField(columnName = "temperatureMaxTop")
    var temperatureMaxTop: Double? = null,
    @DatabaseField(columnName = "snowHeightTop")
    var snowHeightTop: Int? = null,
    @DatabaseField(columnName = "windSpeedTop")
    var windSpeedTop: Double? = null,
    @DatabaseField(columnName = "windDirectionTop")
    var windDirectionTop: String? = null
) : Entity<DBWeatherWinter> {

    /**
     * Overwrites all ten properties of this instance with the values of entity, key included, in
     * place; unlike the data-class copy() it returns nothing and creates no new object.
     */
    override fun copy(entity: DBWeatherWinter) {
        this.weatherId = entity.weatherId
        this.snowfall = entity.snowfall
        this.snowHeight = entity.snowHeight
        this.symbolTop = entity.symbolTop
        this.temperatureTop = entity.temperatureTop
        this.temperatureMaxTop = entity.temperatureMaxTop
        this.temperatureMinTop = entity.temperatureMinTop
        this.snowHeightTop = entity.snowHeightTop
        this.windSpeedTop = entity.windSpeedTop
        this.windDirectionTop = entity.windDirectionTop
    }
}
