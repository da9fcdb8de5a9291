/*
 * Resolves the travel guides for an accommodation by first loading the accommodation and then,
 * only if that succeeds, loading destination info for its country, region and city ids. It builds
 * a name-sorted guide list from both. An accommodation error is returned as is; otherwise an empty
 * list becomes a not-found result through toSuccessOrNotFoundResult. The policy drives both
 * lookups: it becomes a forced-request flag for the accommodation and is passed directly for the
 * destination.
 */
package com.alsavex.myportal.modules.bookings.domain.usecases

import android.content.Context
import com.alsavex.myportal.modules.bookings.domain.entities.Accommodation
import com.alsavex.myportal.modules.bookings.domain.entities.DestinationInfo
import com.alsavex.myportal.modules.bookings.domain.entities.TravelGuide
import com.welriria.core.classes.Result
import com.welriria.core.classes.Result.Success
import com.welriria.core.classes.toSuccessOrNotFoundResult
import com.welriria.core.data.DataProviderRequest.Policy
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase

internal class TravelGuidesUseCase(private val context: Context,
                                   private val accommodationId: Long,
                                   private val publicationCode: String,
                                   private val policy: Policy = Policy.RELAXED,
                                   dispatchers: DispatcherProvider
) : UseCase<List<TravelGuide>>(dispatchers) {

    override val name = "TravelGuidesUseCase"

    /**
     * True only for API_ONLY; RELAXED, the default, and every other policy give false.
     */
    val forceRequest = (policy == Policy.API_ONLY)

    override suspend fun process(): Result<List<TravelGuide>> {
        val accommodationResult = AccommodationUseCase(context, publicationCode, accommodationId, forceRequest, dispatchers).execute()
        // Stays null when the accommodation lookup fails, and buildTravelGuidesList treats that
        // the same as a failed destination lookup.
        var destinationResult: Result<DestinationInfo>? = null
        if (accommodationResult is Success) {
            accommodationResult.data.let {
                val countryId = it.country?.countryId
                val regionId = it.region?.regionId
                val cityId = it.city?.cityId
                destinationResult = DestinationInfoUseCase(context, publicationCode, countryId, regionId, cityId, policy, dispatchers).execute()
            }
        }
        val travelGuides = buildTravelGuidesList(accommodationResult, destinationResult).sortedBy { it.name }
        // A failed destination lookup does not fail the result; only the accommodation outcome
        // decides between Error and Success or not-found.
        return when (accommodationResult) {
            is Success -> travelGuides.toSuccessOrNotFoundResult()
            is Result.Error -> accommodationResult
        }
    }

    // Uses the accommodation's travel guides, falling back to the city's and then the region's.
    private fun buildTravelGuidesList(accommodationResult: Result<Accommodation>, destinationResult: Result<DestinationInfo>?)
    : List<TravelGuide> {
        // Example: accommodation guides null, city guides empty and region guides [B, A] give [B,
        // A], which process then sorts to [A, B].
        var travelGuides: List<TravelGuide> = emptyList()
        if (accommodationResult is Success) {
            travelGuides = accommodationResult.data.travelGuides ?: emptyList()
        }
        if (destinationResult is Success) {
            if (travelGuides.isEmpty()) {
                travelGuides = destinationResult.data.city?.travelGuides ?: emptyList()
            }
            if (travelGuides.isEmpty()) {
                travelGuides = destinationResult.data.region?.travelGuides ?: emptyList()
            }
        }
        return travelGuides
    }

}
