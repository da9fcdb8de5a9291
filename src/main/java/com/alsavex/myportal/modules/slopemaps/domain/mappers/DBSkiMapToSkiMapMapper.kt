/*
 * Converts a database ski map record into a domain SkiMap, carrying over only its name and map
 * URL.
 */
package com.alsavex.myportal.modules.slopemaps.domain.mappers

import com.alsavex.myportal.modules.data.datasource.db.entities.DBSkiMap
import com.alsavex.myportal.modules.slopemaps.domain.entities.SkiMap
import com.welriria.core.classes.Mapper

class DBSkiMapToSkiMapMapper : Mapper<DBSkiMap, SkiMap>() {
  override fun map(value: DBSkiMap): SkiMap? {
    if (value != null) {
      return SkiMap(value.name, value.mapUrl)
    }
    return null
  }
}
