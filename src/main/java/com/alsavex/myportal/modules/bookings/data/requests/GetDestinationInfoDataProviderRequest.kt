/*
 * Fetches destination details for a publication code and optional country, region and city ids,
 * then saves each part that the response carries, along with the destination info itself. The same
 * four values key the database read that isEmpty judges. Each mapper is given the publication
 * code, plus the parent id from the request arguments where one applies.
 */
package com.alsavex.myportal.modules.bookings.data.requests

import android.content.Context
import com.alsavex.myportal.modules.bookings.data.datasource.api.BookingsApiManager
import com.alsavex.myportal.modules.bookings.data.datasource.api.responses.DestinationInfoApiResponse
import com.alsavex.myportal.modules.bookings.data.datasource.db.BookingsDataManager
import com.alsavex.myportal.modules.bookings.data.datasource.mappers.ApiCityToDBCityMapper
import com.alsavex.myportal.modules.bookings.data.datasource.mappers.ApiCountryToDBCountryMapper
import com.alsavex.myportal.modules.bookings.data.datasource.mappers.ApiDestinationInfoToDBDestinationInfoMapper
import com.alsavex.myportal.modules.bookings.data.datasource.mappers.ApiRegionToDBRegionMapper
import com.alsavex.myportal.modules.data.datasource.db.entities.DBCountryAndRegionAndCityAndDestinationInfo
import com.welriria.core.data.SuspendDataProviderRequest
import com.welriria.core.data.strategy.DataStrategy

class GetDestinationInfoDataProviderRequest(
    context: Context,
    private val api: BookingsApiManager,
    private val db: BookingsDataManager,
    strategy: DataStrategy,
    hashCallStrategy: String,
    private val publicationCode: String,
    private val countryId: Long?,
    private val regionId: Long?,
    private val cityId: Long?
) : SuspendDataProviderRequest<DataStrategy, DBCountryAndRegionAndCityAndDestinationInfo?, DestinationInfoApiResponse>(
    context,
    strategy,
    hashCallStrategy
) {

    /**
     * Any of the three ids may be null; they are forwarded unchanged to the API.
     */
    override suspend fun getApiData(): DestinationInfoApiResponse {
        return api.getDestinationInfo(publicationCode, countryId, regionId, cityId)
    }

    override suspend fun getDBData(): DBCountryAndRegionAndCityAndDestinationInfo? {
        return db.getCountryAndRegionAndCityAndDestinationInfoDetails(publicationCode, countryId, regionId, cityId)

    }

    override suspend fun isEmpty(dbResult: DBCountryAndRegionAndCityAndDestinationInfo?): Boolean {
        // Only the country, region and city parts are checked, so a result whose three parts are
        // all null counts as empty even if destination info exists. For example, country and
        // region null with city set is not empty.
        return dbResult == null || (dbResult.country == null && dbResult.region == null && dbResult.city == null)
    }

    override suspend fun saveApiData(response: DestinationInfoApiResponse) {
        // Each level is saved only when the response contains it; a missing level leaves any
        // earlier stored row for it untouched.
        response.data.country?.let { country ->
            val dbCountry = ApiCountryToDBCountryMapper(publicationCode).map(country)
            db.saveCountryDetails(dbCountry)
        }
        response.data.region?.let { region ->
            val dbRegion = ApiRegionToDBRegionMapper(publicationCode, countryId).map(region)
            db.saveRegionDetails(dbRegion)
        }
        response.data.city?.let { city ->
            val dbCity = ApiCityToDBCityMapper(publicationCode, regionId).map(city)
            db.saveCityDetails(dbCity)
        }
        // Destination info is mapped and saved every time, after the optional country, region and
        // city saves, even when all three are absent.
        val destinationInfo = ApiDestinationInfoToDBDestinationInfoMapper(publicationCode).map(response.data)
        db.saveDestinationInfoDetails(destinationInfo)
    }


}
