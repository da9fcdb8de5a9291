/*
 * Wraps a SkiRegion and exposes display-ready values: missing counts and lengths become 0, and
 * decimal lengths and heights are rounded to whole numbers. Each slope colour gets a percentage
 * that MathUtils.calcPercent computes against the largest colour value rather than the total.
 * Icons are drawable ids. Icon colours are color resource ids picked by whether the matching
 * figure is above zero.
 */
package com.alsavex.myportal.modules.slopemaps.presentation.decorators

import android.content.Context

import com.alsavex.myportal.R
import com.alsavex.myportal.modules.slopemaps.domain.entities.SkiMap
import com.alsavex.myportal.modules.slopemaps.domain.entities.SkiRegion
import com.welriria.core.utils.ImageLoaderUtils
import com.welriria.core.utils.ImageSizeMediaServer
import com.welriria.core.utils.MathUtils

class SkiRegionDecorator(private val skiRegion: SkiRegion) {
  /**
   * Computed once at construction. The per-colour getters it calls read skiRegion directly, so
   * referencing them before their declaration works.
   */
  val slopeMaxKm = MathUtils.max(slopesBlackKm, slopesRedKm, slopesBlueKm, slopesGreenKm)
  val slopeMaxNr = MathUtils.max(slopesBlackNr, slopesRedNr, slopesBlueNr, slopesGreenNr)
  val skiMaps: List<SkiMap>?
    get() = skiRegion.skiMaps

  /**
   * Adds one entry per map, using an empty string where a map has no image, so indices line up
   * with skiMapsNames.
   */
  fun getSkiMapsImages(context: Context): List<String> {
    val imageUrls = mutableListOf<String>()
    val images = skiMaps
    images?.forEach { skiSetup ->
      val url = skiSetup.image
      val imageUrl = if (url != null) ImageLoaderUtils.getImageUrlMediaServer(context, url, ImageSizeMediaServer.ORIGINAL, false) else ""
      imageUrls.add(imageUrl)
    }
    return imageUrls
  }

  /**
   * Adds one name per map, with an empty string for a missing name, keeping the same order as
   * getSkiMapsImages.
   */
  val skiMapsNames: List<String>
    get() {
      val names = mutableListOf<String>()
      val images = skiMaps
      images?.forEach { skiSetup ->
        val name = skiSetup.name ?: ""
        names.add(name)
      }
      return names
    }
  val gondolasNumber: Int
    get() {
      return skiRegion.gondolas ?: 0
    }
  val gondolasIcon: Int
    get() = R.drawable.m_icon__lift
  val gondolasIconColor: Int
    get() = getIconColor(gondolasNumber)
  val chairliftsNumber: Int
    get() = skiRegion.chairlifts ?: 0
  val chairliftsIcon: Int
    get() = R.drawable.m_icon__lift_chair
  val chairliftsIconColor: Int
    get() = getIconColor(chairliftsNumber)
  val dragliftsNumber: Int
    get() = skiRegion.surfacelifts ?: 0
  val dragliftsIcon: Int
    get() = R.drawable.m_icon__lift_drag
  val dragliftsIconColor: Int
    get() = getIconColor(dragliftsNumber)
  /**
   * Math.round rounds halves up, so 12.5 km becomes 13, and a null length becomes 0.
   */
  val slopesBlackKm: Int
    get() = skiRegion.slopesBlackKm?.let { Math.round(it).toInt() } ?: 0
  val slopesRedKm: Int
    get() = skiRegion.slopesRedKm?.let { Math.round(it).toInt() } ?: 0
  val slopesBlueKm: Int
    get() = skiRegion.slopesBlueKm?.let { Math.round(it).toInt() } ?: 0
  val slopesGreenKm: Int
    get() = skiRegion.slopesGreenKm?.let { Math.round(it).toInt() } ?: 0
  /**
   * Sums the already rounded lengths, so 1.4 and 1.4 give 2 rather than 3.
   */
  val slopesTotalKm: Int
    get() {
      return slopesBlackKm + slopesRedKm + slopesGreenKm + slopesBlueKm
    }
  val slopesBlackKmPercent: Int
    get() = calcSlopePercentKm(slopesBlackKm)
  val slopesRedKmPercent: Int
    get() = calcSlopePercentKm(slopesRedKm)
  val slopesBlueKmPercent: Int
    get() = calcSlopePercentKm(slopesBlueKm)
  val slopesGreenKmPercent: Int
    get() = calcSlopePercentKm(slopesGreenKm)
  val slopesBlackNr: Int
    get() = skiRegion.slopesBlackNr ?: 0
  val slopesRedNr: Int
    get() = skiRegion.slopesRedNr ?: 0
  val slopesBlueNr: Int
    get() = skiRegion.slopesBlueNr ?: 0
  val slopesGreenNr: Int
    get() = skiRegion.slopesGreenNr ?: 0
  /**
   * Comes from the region itself rather than from summing the four counts here.
   */
  val slopesTotalNr: Int
    get() = skiRegion.getSlopesTotalNr()
  val slopesBlackNrPercent: Int
    get() = calcSlopePercentNr(slopesBlackNr)
  val slopesRedNrPercent: Int
    get() = calcSlopePercentNr(slopesRedNr)
  val slopesBlueNrPercent: Int
    get() = calcSlopePercentNr(slopesBlueNr)
  val slopesGreenNrPercent: Int
    get() = calcSlopePercentNr(slopesGreenNr)
  val heightTop: Int
    get() = skiRegion.heightTop?.let { Math.round(it).toInt() } ?: 0
  val heightBottom: Int
    get() = skiRegion.heightBottom?.let { Math.round(it).toInt() } ?: 0
  val funparksNumber: Int
    get() = skiRegion.funparks ?: 0
  val countrySkiingKm: Int
    get() {
      return skiRegion.countrySkiingKm?.let { Math.round(it).toInt() } ?: 0
    }
  val funparksIcon: Int
    get() = R.drawable.m_icon__funpark
  val funparksIconColor: Int
    get() = getIconColorAccent(funparksNumber)
  val glaciersIcon: Int
    get() = R.drawable.m_icon__slope
  /**
   * The glacier flag becomes 1 or 0 so it follows the accent rule, and a null flag counts as no
   * glaciers.
   */
  val glaciersIconColor: Int
    get() {
      return getIconColorAccent(if (skiRegion.hasGlaciers == true) 1 else 0)
    }
  val countrySkiingIcon: Int
    get() = R.drawable.m_icon__langlaufen
  val countrySkiingIconColor: Int
    get() = getIconColorAccent(countrySkiingKm)

  /**
   * Uses tertiary for any positive figure and secondary for zero, which includes missing values
   * mapped to 0.
   */
  private fun getIconColor(number: Int): Int {
    return if (number > 0) R.color.m_color__icon__tertiary else R.color.m_color__icon__secondary
  }

  /**
   * Uses accent in place of tertiary for the extras such as funparks, glaciers and cross-country
   * skiing.
   */
  private fun getIconColorAccent(number: Int): Int {
    return if (number > 0) R.color.m_color__icon__accent else R.color.m_color__icon__secondary
  }

  /**
   * The colour with the largest length passes slopeMaxKm as both arguments.
   */
  private fun calcSlopePercentKm(km: Int): Int = MathUtils.calcPercent(slopeMaxKm, km)
  private fun calcSlopePercentNr(nr: Int): Int = MathUtils.calcPercent(slopeMaxNr, nr)
}
