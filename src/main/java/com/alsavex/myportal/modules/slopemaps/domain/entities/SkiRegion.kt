/*
 * Holds one ski region's nullable figures for slope lengths and counts per colour, heights, lifts
 * and maps, and sums the four slope colours into totals in which a null colour counts as zero.
 */
package com.alsavex.myportal.modules.slopemaps.domain.entities

data class SkiRegion(
    var regionId: Long?,
    var slopesBlackKm: Double?,
    var slopesRedKm: Double?,
    var slopesBlueKm: Double?,
    var slopesGreenKm: Double?,
    var slopesBlackNr: Int?,
    var slopesRedNr: Int?,
    var slopesBlueNr: Int?,
    var slopesGreenNr: Int?,
    var heightTop: Double?,
    var heightBottom: Double?,
    var hasGlaciers: Boolean?,
    var funparks: Int?,
    var countrySkiingKm: Double?,
    var surfacelifts: Int?,
    var chairlifts: Int?,
    var gondolas: Int?,
    var skiMaps: List<SkiMap>?
) {
    /**
     * A null colour is skipped, so black 10.5, red null, green 2 and blue 7 give 19.5, and all
     * null gives 0.0.
     */
    fun getSlopesTotalKm(): Double {
        var total: Double = 0.0
        slopesBlackKm?.let { total += it }
        slopesRedKm?.let { total += it }
        slopesGreenKm?.let { total += it }
        slopesBlueKm?.let { total += it }

        return total
    }

    /**
     * Sums the counts the same way.
     */
    fun getSlopesTotalNr(): Int {
        var total: Int = 0
        slopesBlackNr?.let { total += it }
        slopesRedNr?.let { total += it }
        slopesGreenNr?.let { total += it }
        slopesBlueNr?.let { total += it }
        return total
    }


}
