/*
 * Converts a database ski region record into a domain SkiRegion, copying its slope, height, lift
 * and extra figures and converting its nested map records with the ski map mapper.
 */
package com.alsavex.myportal.modules.slopemaps.domain.mappers

import com.alsavex.myportal.modules.data.datasource.db.entities.DBSkiRegion
import com.alsavex.myportal.modules.slopemaps.domain.entities.SkiRegion
import com.welriria.core.classes.Mapper

class DBSkiRegionToSkiRegionMapper : Mapper<DBSkiRegion, SkiRegion>() {
  override fun map(dbSkiRegion: DBSkiRegion): SkiRegion? {
    if (dbSkiRegion != null) {
      val skiMaps = DBSkiMapToSkiMapMapper().map(dbSkiRegion.maps)
      // Arguments are positional, so any change must follow the parameter order of SkiRegion's
      // constructor exactly.
      return SkiRegion(dbSkiRegion.regionId, dbSkiRegion.blackSlopesKm, dbSkiRegion.redSlopesKm, dbSkiRegion.blueSlopesKm, dbSkiRegion.greenSlopesKm, dbSkiRegion.blackSlopes, dbSkiRegion.redSlopes, dbSkiRegion.blueSlopes, dbSkiRegion.greenSlopes, dbSkiRegion.maxHeightMeters, dbSkiRegion.minHeightMeters, dbSkiRegion.hasGlaciers, dbSkiRegion.funparks, dbSkiRegion.nordicKm, dbSkiRegion.liftsSurface, dbSkiRegion.liftsChair, dbSkiRegion.liftsGondolas, skiMaps)
    }
    return null
  }
}
