/*
 * Saves the given hotspot filters for one city and publication code through the hotspots data
 * provider, then reports success.
 */
package com.alsavex.myportal.modules.hotspots.domain.usecases

import android.content.Context

import com.alsavex.myportal.modules.hotspots.data.HotspotsDataProvider
import com.alsavex.myportal.modules.hotspots.domain.entities.Filter
import com.welriria.core.classes.Result
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase

class SaveFiltersUseCase(
    private val context: Context,
    private val filterList: List<Filter>,
    private val cityId: Long,
    private val publicationCode: String,
    dispatchers: DispatcherProvider
) : UseCase<Boolean>(dispatchers) {

    override val name = "SaveFiltersUseCase"

    override suspend fun process(): Result<Boolean> {
        val provider = HotspotsDataProvider(context)
        // Copying into a HashSet drops filters that are equal to each other, and the Long city id
        // is narrowed to Int, as it is when saved filters are read back.
        provider.saveHotspotsFilters(
            HashSet(filterList),
            cityId.toInt(),
            publicationCode
        )
        // Success is returned whatever the save call did.
        return Result.Success(true)
    }
}
