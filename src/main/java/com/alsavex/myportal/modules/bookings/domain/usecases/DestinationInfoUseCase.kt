/*
 * Loads destination details for a publication code and a country, region or city id through
 * BookingsDataProvider, then maps them to DestinationInfo. A call that carries no id at all is
 * rejected.
 */
package com.alsavex.myportal.modules.bookings.domain.usecases

import android.content.Context

import com.alsavex.myportal.modules.bookings.data.BookingsDataProvider
import com.alsavex.myportal.modules.bookings.domain.entities.DestinationInfo
import com.alsavex.myportal.modules.bookings.domain.mappers.DBCountryAndRegionAndCityToDestinationInfoMapper
import com.welriria.core.classes.Result
import com.welriria.core.classes.toSuccessOrNotFoundResult
import com.welriria.core.data.DataProviderRequest
import com.welriria.core.data.exception.InvalidArgumentsException
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase

class DestinationInfoUseCase(private val context: Context,
                             private val publicationCode: String,
                             private val countryId: Long?,
                             private val regionId: Long?,
                             private val cityId: Long?,
                             private val policy: DataProviderRequest.Policy = DataProviderRequest.Policy.RELAXED,
                             dispatchers: DispatcherProvider) : UseCase<DestinationInfo>(dispatchers) {

    override val name: String
        get() = "DestinationInfoUseCase"

    override suspend fun process(): Result<DestinationInfo> {
        if (countryId == null && regionId == null && cityId == null) {
            // Cannot retrieve any information without at least one of the ids
            return Result.Error(InvalidArgumentsException())
        }

        // The provider is created only after the argument check, so a rejected call never reaches
        // the data layer.
        val dataProvider = BookingsDataProvider(context)

        return when (val result = dataProvider.getDestinationInfo(publicationCode, countryId, regionId, cityId, policy)) {
            is Result.Success -> result.data?.let { DBCountryAndRegionAndCityToDestinationInfoMapper().map(it) }.toSuccessOrNotFoundResult()
            is Result.Error -> result
        }
    }
}
