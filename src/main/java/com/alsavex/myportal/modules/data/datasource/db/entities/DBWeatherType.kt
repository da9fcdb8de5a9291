/*
 * Lists three weather kinds, each paired with a lowercase string value.
 */
package com.alsavex.myportal.modules.data.datasource.db.entities

enum class DBWeatherType(val value: String) {
    HOURLY("hourly"), DAILY("daily"), CURRENTLY("currently")
}
