/*
 * Loads one ski region, identified by publication code and region id, and returns it as a domain
 * SkiRegion wrapped in a Result. The slope maps data provider fetches the database record under
 * the given request policy, which defaults to RELAXED. The region mapper then converts that
 * record. The UseCase base class receives the dispatchers and calls process.
 */
package com.alsavex.myportal.modules.slopemaps.domain.usecases

import android.content.Context

import com.alsavex.myportal.modules.slopemaps.data.SlopeMapsDataProvider
import com.alsavex.myportal.modules.slopemaps.domain.entities.SkiRegion
import com.alsavex.myportal.modules.slopemaps.domain.mappers.DBSkiRegionToSkiRegionMapper
import com.welriria.core.classes.Result
import com.welriria.core.classes.toSuccessOrNotFoundResult
import com.welriria.core.data.DataProviderRequest
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase

class SkiRegionUseCase(private val context: Context, private val publicationCode: String, private val regionId: Long, dispatchers: DispatcherProvider, private val policy: DataProviderRequest.Policy = DataProviderRequest.Policy.RELAXED) : UseCase<SkiRegion>(dispatchers) {
  override val name = "SkiRegionUseCase"

  override suspend fun process(): Result<SkiRegion> {
    // A fresh provider and mapper are built on every run, so no state carries over between calls.
    val dataProvider = SlopeMapsDataProvider(context)
    val mapper = DBSkiRegionToSkiRegionMapper()
    val result = dataProvider.getSkiRegion(publicationCode, regionId, policy)
    // Errors from the provider pass through unchanged. On success, missing data or a null mapping
    // result is handed to toSuccessOrNotFoundResult along with real results.
    return when (result) {
      is Result.Success -> result.data?.let { mapper.map(it) }.toSuccessOrNotFoundResult()
      is Result.Error -> result
    }
  }
}
