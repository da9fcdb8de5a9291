/*
 * Groups a country, region, city and destination info, each optional, into one value.
 */
package com.alsavex.myportal.modules.data.datasource.db.entities

data class DBCountryAndRegionAndCityAndDestinationInfo(
        val country: DBCountry? = null,
        val region: DBRegion? = null,
        val city: DBCity? = null,
        val destinationInfo: DBDestinationInfo? = null
)
