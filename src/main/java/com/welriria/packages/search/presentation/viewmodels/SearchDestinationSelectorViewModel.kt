/*
 * Loads destination filter options through GetSearchFilterOptionsUseCase, orders them as a
 * country-to-city hierarchy and exposes the outcome as LiveData driven by a state machine.
 * Construction starts a load while the machine is in Loading. A successful result becomes
 * Action.Loaded and moves the machine to Success, and a failure becomes Action.Error and moves it
 * to Error. Only the Error state handles Reload, which starts a new load and returns to Loading.
 * Success declares no actions.
 */
package com.welriria.packages.search.presentation.viewmodels

import android.app.Application
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welriria.core.classes.Result
import com.welriria.core.domain.statemachine.SundioStateMachine
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.packages.search.data.SearchDataProvider
import com.welriria.packages.search.domain.entities.SearchFilter
import com.welriria.packages.search.domain.entities.SearchFilterOption
import com.welriria.packages.search.domain.usecases.GetSearchFilterOptionsUseCase
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchDestinationSelectorViewModel(application: Application) : ViewModel()
{
    /**
     * Built once from the Application and reused by every load, including reloads.
     */
    private val searchDataProvider = SearchDataProvider( application )

    sealed class State
    {
        object Loading : State()
        data class Success( val destinations: List<SearchFilterOption> ) : State()
        data class Error( val error: Exception ) : State()
    }

    sealed class Action
    {
        data class Loaded( val data: List<SearchFilterOption> ) : Action()
        data class Error( val error: Exception ) : Action()
        object Reload : Action()
    }

    /**
     * Action.Loaded and Action.Error are handled only under Loading, so a load's result is turned
     * into a state only while the machine is in that state.
     */
    private val stateMachine = SundioStateMachine.createWithoutSideEffect<State, Action, Unit> ()
    {
        initialState( State.Loading )

        state<State.Loading> {

            on<Action.Loaded> {
                transitionTo( State.Success( it.data ) )
            }

            on<Action.Error> {
                transitionTo( State.Error( it.error ) )
            }
        }

        state<State.Success> {}

        state<State.Error>() {
            on<Action.Reload> {
                // The load runs in a launched coroutine, and this call returns before that load
                // has finished.
                loadDestinationFilters()
                transitionTo( State.Loading )
            }
        }
    }

    /**
     * Reads the state machine's LiveData on each access, so observers see every transition.
     */
    val state : LiveData<State> get() = stateMachine.liveData

    init
    {
        loadDestinationFilters()
    }

    @VisibleForTesting
    fun loadDestinationFilters()
    {
        // Runs in viewModelScope, so a pending load stops when the ViewModel is cleared.
        viewModelScope.launch {
            val useCase = GetSearchFilterOptionsUseCase(
                searchDataProvider,
                SearchFilter.Type.DESTINATION,
                DefaultDispatcherProvider
            )

            val result = useCase.execute()

            // A result that is neither Success nor Error sends no action and leaves the state
            // unchanged.
            if ( result is Result.Success ) {
                val sortedList = sortDestinationFilters( result.data )
                stateMachine.transition( Action.Loaded( sortedList ) )
            } else if ( result is Result.Error ) {
                stateMachine.transition( Action.Error( result.exception ) )
            }
        }
    }

    // Flattens the filters into country -> region -> sub-region -> city order, each level sorted by caption
    private suspend fun sortDestinationFilters( destinationFilters: List<SearchFilterOption> ) : List<SearchFilterOption> = withContext( DefaultDispatcherProvider.default )
    {
        // Example: Spain (value ES); Andalusia, a region with parent ES; Costa, a sub-region under
        // Andalusia; Malaga, a city under Costa; Seville, a city under Andalusia. The result is
        // Spain, Andalusia, Costa, Malaga, Seville.
        val sortedList = mutableListOf<SearchFilterOption> ()
        val countries = filterCountries( destinationFilters )

        // An option is kept only if its chain of parents reaches a country. A city whose parent is
        // a country is not added, and neither is a region with no matching country.
        for( country in countries )
        {
            sortedList.add( country )

            val regions = filterRegionsByParentId( destinationFilters, country.value )
            for( region in regions )
            {
                sortedList.add( region )

                val subRegions = filterSubRegionsByParentId( destinationFilters, region.value )
                for( subRegion in subRegions )
                {
                    sortedList.add( subRegion )

                    val cities = filterCitiesByParentId( destinationFilters, subRegion.value )
                    sortedList.addAll( cities )
                }

                // Cities directly under the region come after all its sub-regions and their
                // cities.
                val cities = filterCitiesByParentId( destinationFilters, region.value )
                sortedList.addAll( cities )
            }
        }

        sortedList
    }

    private fun filterCountries( filters: List<SearchFilterOption> ) : List<SearchFilterOption>
    {
        return filters.filter { it.metadata.hasCountryType() }.sortedBy { it.caption }
    }

    private fun filterRegionsByParentId( filters: List<SearchFilterOption>, parentId: String ) : List<SearchFilterOption>
    {
        // The parent is matched by comparing parentIdValue with the parent option's value. Each
        // level is then sorted by caption.
        return filters.filter { it.metadata.hasRegionType() && it.metadata.parentIdValue == parentId }.sortedBy { it.caption }
    }

    private fun filterSubRegionsByParentId( filters: List<SearchFilterOption>, parentId: String ) : List<SearchFilterOption>
    {
        return filters.filter { it.metadata.hasSubRegionType() && it.metadata.parentIdValue == parentId }.sortedBy { it.caption }
    }

    private fun filterCitiesByParentId( filters: List<SearchFilterOption>, parentId: String ) : List<SearchFilterOption>
    {
        return filters.filter { it.metadata.hasCityType() && it.metadata.parentIdValue == parentId }.sortedBy { it.caption }
    }

    fun reload()
    {
        // Outside the Error state, no transition for Reload is declared.
        stateMachine.transition( Action.Reload )
    }
}
