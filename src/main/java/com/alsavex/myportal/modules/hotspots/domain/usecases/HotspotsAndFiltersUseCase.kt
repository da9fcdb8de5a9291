package com.alsavex.myportal.modules.hotspots.domain.usecases

import android.content.Context

import com.alsavex.myportal.modules.hotspots.data.HotspotsDataProvider
import com.alsavex.myportal.modules.hotspots.domain.entities.Filter
import com.alsavex.myportal.modules.hotspots.domain.entities.Hotspot
import com.alsavex.myportal.modules.hotspots.domain.mappers.DBHotspotToHotspotMapper
import com.welriria.core.classes.Result
import com.welriria.core.classes.toSuccessOrUnexpectedResult
import com.welriria.core.data.exception.InvalidArgumentsException
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase

class HotspotsAndFiltersUseCase(
    private val context: Context,
    private val cityId: Long,
    private val publicationCode: String,
    dispatchers: DispatcherProvider
) : UseCase<HotspotsAndFiltersUseCase.Response>(dispatchers) {
    override val name = "HotspotsAndFiltersUseCase"

    data class Response(val hotspots: List<Hotspot>, val filters: List<Filter>)

    override suspend fun process(): Result<Response> {
        val provider = HotspotsDataProvider(context)

        /**
         * A blank publication code fails before any database read, so no hotspots or filters are
         * loaded for it.
         */
        if (publicationCode.isBlank()) {
            return Result.Error(InvalidArgumentsException())
        }

        // Get hotspots.
        return when (val result = provider.getHotspots(cityId, publicationCode)) {
            is Result.Success -> {
                // Map DB Hotspots to Domain Hotspots.
                val dbHotspots = result.data
                val mapper = DBHotspotToHotspotMapper()
                val hotspotList: List<Hotspot> = mapper.map(dbHotspots)
                // Each hotspot with a non-empty category yields one filter, defaulting to
                // selected, in the order the categories first appear.
                val allFilterSet = getFiltersFromHotspots(hotspotList, cityId, publicationCode)

                buildResponse(hotspotList, allFilterSet, publicationCode).toSuccessOrUnexpectedResult()
            }
            is Result.Error -> result
        }
    }

    // Retrieve saved filters from db and return it as a HashMap.
    private suspend fun getSavedFiltersByCity(cityId: Int, type: String): Map<String, Filter> {
        val provider = HotspotsDataProvider(context)
        val dbFilterList = provider.getHotspotsFilters(cityId, type)

        // Index the saved filters by category.
        val dbFilterMap: MutableMap<String, Filter> = HashMap()
        for (dbFilter in dbFilterList) {
            // Saved filters with no category are dropped. If two share a category, the later one
            // replaces the earlier.
            dbFilter.category?.let { dbFilterMap[it] = dbFilter }
        }

        return dbFilterMap
    }

    private fun filterHotspots(
        hotspotList: List<Hotspot>?,
        dbFilterMap: Map<String, Filter>?
    ): List<Hotspot> {
        // Filter hotspots category from the saved one.
        val filteredHotspots: MutableList<Hotspot> = ArrayList()

        // With no saved filters, every hotspot is returned, including ones with a null or empty
        // category.
        if (dbFilterMap.isNullOrEmpty()) {
            // No filters available: include all.
            hotspotList?.apply {
                if (this.isNotEmpty()) {
                    filteredHotspots.addAll(hotspotList)
                }
            }
        } else {
            hotspotList?.forEach {
                // Once any filter exists, a hotspot whose category has no entry, including a null
                // category, is left out.
                val selectedFilter = dbFilterMap[it.category]
                if (selectedFilter?.isSelected == true) {
                    // The category is selected. Add it to the filtered hotspots list.
                    filteredHotspots.add(it)
                }
            }
        }
        return filteredHotspots
    }

    private fun getFiltersFromHotspots(
        hotspots: List<Hotspot>?,
        cityId: Long,
        publicationCode: String
    ): Set<Filter> {
        // Extract categories from Hotspot list to Filter list. Skip empty or null values.
        val allFilterSet: MutableSet<Filter> = LinkedHashSet()
        hotspots?.forEach {
            if (it.category.isNullOrEmpty().not()) {
                allFilterSet.add(Filter(cityId.toInt(), it.category, publicationCode, true))
            }
        }
        return allFilterSet
    }

    private suspend fun buildResponse(
        hotspots: List<Hotspot>?,
        allFilterSet: Set<Filter>?,
        publicationCode: String
    ): Response {
        // Compare current category filters to the ones on the db.
        val dbFilterMap = getSavedFiltersByCity(cityId.toInt(), publicationCode)

        // Keyed by category in insertion order. A repeated category replaces the value but keeps
        // its first position.
        val filters: MutableMap<String, Filter> = LinkedHashMap()
        allFilterSet?.apply {
            for (filter in this) {
                // Filter selection on those filters saved in db takes priority over API.
                if (dbFilterMap.isNullOrEmpty().not()) {
                    // There is a previous saved filter for this screen.
                    if (!dbFilterMap.containsKey(filter.category)) {
                        // Not saved: disable it on screen
                        filter.isSelected = false
                    } else {
                        filter.isSelected = true
                    }
                } else {
                    // No saved changes: use API default.
                    filter.isSelected = true
                }
                // Save in map.
                filter.category?.let { filters.put(it, filter) }
            }
        }

        // Every category has an entry here, so only hotspots in a selected category pass. In the
        // example, only Beach hotspots are returned.
        val filteredHotspots = filterHotspots(hotspots, filters)
        // The filter list includes the unselected filters, so the screen can show them as
        // disabled.
        return Response(filteredHotspots, ArrayList(filters.values))
    }
}
