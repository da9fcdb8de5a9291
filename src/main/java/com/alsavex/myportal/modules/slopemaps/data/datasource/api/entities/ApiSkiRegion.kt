/*
 * Holds one ski region as read from the API's JSON, with its id, publication code, list of maps,
 * slope kilometres and counts per colour, height range, lift counts by type, nordic kilometres,
 * glacier flag and fun park count. It nests ApiSkiMap objects under the "maps" key.
 */
package com.alsavex.myportal.modules.slopemaps.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so any JSON key may be absent. The SerializedName strings, not the
 * property names, must match the API keys; for example "glacierResort" fills hasGlaciers.
 */
data class ApiSkiRegion(
  @SerializedName("regionId")
  @Expose
  val regionId: Long?,
  @SerializedName("publicationCode")
  @Expose
  val publicationCode: String?,
  @SerializedName("maps")
  @Expose
  val skiMaps: List<ApiSkiMap>?,
  @SerializedName("blackSlopesKm")
  @Expose
  val blackSlopesKm: Double?,
  @SerializedName("redSlopesKm")
  @Expose
  val redSlopesKm: Double?,
  @SerializedName("blueSlopesKm")
  @Expose
  val blueSlopesKm: Double?,
  @SerializedName("greenSlopesKm")
  @Expose
  val greenSlopesKm: Double?,
  @SerializedName("numberOfBlackSlopes")
  @Expose
  val numOfBlackSlopes: Int?,
  @SerializedName("numberOfRedSlopes")
  @Expose
  val numOfRedSlopes: Int?,
  @SerializedName("numberOfBlueSlopes")
  @Expose
  val numOfBlueSlopes: Int?,
  @SerializedName("numberOfGreenSlopes")
  @Expose
  val numOfGreenSlopes: Int?,
  @SerializedName("minHeightMeters")
  @Expose
  val minHeightMeters: Double?,
  @SerializedName("maxHeightMeters")
  @Expose
  val maxHeightMeters: Double?,
  @SerializedName("numberOfSurfaceLifts")
  @Expose
  val surfaceLifts: Int?,
  @SerializedName("numberOfChairLifts")
  @Expose
  val chairlifts: Int?,
  @SerializedName("numberOfGondolaLifts")
  @Expose
  val gondolas: Int?,
  @SerializedName("nordicKm")
  @Expose
  val nordicKm: Double?,
  @SerializedName("glacierResort")
  @Expose
  val hasGlaciers: Boolean?,
  @SerializedName("numberOfFunParks")
  @Expose
  val funparks: Int? = null
)
