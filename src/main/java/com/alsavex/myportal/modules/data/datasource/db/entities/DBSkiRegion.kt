/*
 * Maps one ski region to a row of the SkiRegion table through ORMLite: slope lengths and counts
 * per colour, height range, lift counts, nordic kilometres, glacier flag and funpark count. Every
 * column is nullable, so any statistic can be absent. The maps list has no database annotation, so
 * it is not stored with the row. copy lets one instance take over another's stored values.
 */
package com.alsavex.myportal.modules.data.datasource.db.entities

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.welriria.core.data.datasource.db.Entity

/**
 * The uniqueCombo flags on regionId and publicationCode make only the pair unique, not either
 * field alone: rows (5, A) and (5, B) may coexist, but a second (5, A) may not. Because this is a
 * data class, equality also compares primary and maps, so two instances that differ only in
 * generated id are not equal.
 */
@DatabaseTable(tableName = "SkiRegion")
data class DBSkiRegion(
    @DatabaseField(columnName = "PRIMARY", generatedId = true)
    private val primary: Int = 0,

    @DatabaseField(columnName = "regionId", uniqueCombo = true)
    var regionId: Long? = null,

    @DatabaseField(columnName = "publicationCode", uniqueCombo = true)
    var publicationCode: String? = null,

    @DatabaseField(columnName = "blueSlopesKm")
    var blueSlopesKm: Double? = null,

    @DatabaseField(columnName = "greenSlopesKm")
    var greenSlopesKm: Double? = null,

    @DatabaseField(columnName = "redSlopesKm")
    var redSlopesKm: Double? = null,

    @DatabaseField(columnName = "blackSlopesKm")
    var blackSlopesKm: Double? = null,

    @DatabaseField(columnName = "blueSlopes")
    var blueSlopes: Int? = null,

    @DatabaseField(columnName = "greenSlopes")
    var greenSlopes: Int? = null,

    @DatabaseField(columnName = "redSlopes")
    var redSlopes: Int? = null,

    @DatabaseField(columnName = "blackSlopes")
    var blackSlopes: Int? = null,

    @DatabaseField(columnName = "minHeightMeters")
    var minHeightMeters: Double? = null,

    @DatabaseField(columnName = "maxHeightMeters")
    var maxHeightMeters: Double? = null,

    @DatabaseField(columnName = "liftsSurface")
    var liftsSurface: Int? = null,

    @DatabaseField(columnName = "liftsChair")
    var liftsChair: Int? = null,

    @DatabaseField(columnName = "liftsGondolas")
    var liftsGondolas: Int? = null,

    @DatabaseField(columnName = "nordicKm")
    var nordicKm: Double? = null,

    @DatabaseField(columnName = "hasGlaciers")
    var hasGlaciers: Boolean? = null,

    @DatabaseField(columnName = "funparks")
    var funparks: Int? = null,

    var maps: List<DBSkiMap>? = null

) : Entity<DBSkiRegion> {

    // Overwrites the eighteen non-id columns with the other entity's values, nulls included.
    // primary is left alone, so the receiver keeps its own generated id. maps is not copied
    // either.
    override fun copy(entity: DBSkiRegion) {
        regionId = entity.regionId
        publicationCode = entity.publicationCode
        blueSlopesKm = entity.blueSlopesKm
        greenSlopesKm = entity.greenSlopesKm
        redSlopesKm = entity.redSlopesKm
        blackSlopesKm = entity.blackSlopesKm
        blueSlopes = entity.blueSlopes
        greenSlopes = entity.greenSlopes
        redSlopes = entity.redSlopes
        blackSlopes = entity.blackSlopes
        minHeightMeters = entity.minHeightMeters
        maxHeightMeters = entity.maxHeightMeters
        liftsSurface = entity.liftsSurface
        liftsChair = entity.liftsChair
        liftsGondolas = entity.liftsGondolas
        nordicKm = entity.nordicKm
        hasGlaciers = entity.hasGlaciers
        funparks = entity.funparks
    }

}
