/*
 * Loads the quick-search configuration for one publication code and the participant filter
 * options, and exposes the outcome as a Loading, Success or Error state through LiveData. Both
 * loads run in parallel in viewModelScope, starting when the view model is created. Once both
 * finish, a single Loaded or Error action drives a state machine. Only the Error state reacts to
 * Reload, which reload() sends to restart the loads and return to Loading.
 */
package com.welriria.packages.search.presentation.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welriria.core.classes.Result
import com.welriria.core.classes.toSuccessOrNotFoundResult
import com.welriria.core.configurations.CatalogConfigurations
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.data.exception.UnexpectedException
import com.welriria.core.domain.statemachine.SundioStateMachine
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.core.utils.DateUtils
import com.welriria.packages.configurations.PackagesConfigurations
import com.welriria.packages.search.data.SearchDataProvider
import com.welriria.packages.search.domain.entities.ParticipantStage
import com.welriria.packages.search.domain.entities.SearchFilter
import com.welriria.packages.search.domain.mappers.ParticipantStageToStringDateMapper
import com.welriria.packages.search.domain.usecases.GetQuickSearchConfigurationsUseCase
import com.welriria.packages.search.domain.usecases.GetSearchFilterOptionsUseCase
import com.welriria.packages.search.presentation.configurations.QuickSearchConfig
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchPartyCompositionSelectorViewModel(
    private val application: Application,
    private val userCatalog: UserCatalog,
    private val publicationCode: String,
    private val catalogConfigurations: CatalogConfigurations,
    private val packagesConfigurations: PackagesConfigurations
): ViewModel() {

    private val searchDataProvider = SearchDataProvider(application)

    /**
     * Loaded and Error are handled only in Loading, and Success declares no handlers, so it has no
     * outgoing transitions here.
     */
    private val stateMachine = SundioStateMachine.createWithoutSideEffect<State, Action>{
        initialState(State.Loading)
        state<State.Loading>{
            on<Action.Loaded>{ transitionTo(State.Success(it.config, it.partyComposition)) }
            on<Action.Error>{ transitionTo(State.Error(it.error)) }
        }
        state<State.Success>{ /* Nothing to do */}
        // The new load is launched before the state becomes Loading, and its Loaded or Error
        // action only has a handler once the machine is in Loading.
        state<State.Error>{ on<Action.Reload> {
            loadPartyComposition()
            transitionTo(State.Loading)
        }}
    }

    val state: LiveData<State>
        get() = stateMachine.liveData


    /**
     * Loading starts at construction, so observers need no call to trigger the first load.
     */
    init {
        loadPartyComposition()
    }

    fun reload(){
        stateMachine.transition(Action.Reload)
    }

    private fun loadPartyComposition() {
        viewModelScope.launch {
            val filterOptionsDeferred = async {
                GetSearchFilterOptionsUseCase(searchDataProvider, SearchFilter.Type.PARTICIPANTS, DefaultDispatcherProvider).execute()
            }
            val configUseCaseDeferred = async {
                val useCase = GetQuickSearchConfigurationsUseCase(application, userCatalog, catalogConfigurations, packagesConfigurations, DefaultDispatcherProvider)
                val result = useCase.execute()
                // A failed use case result passes through unchanged. On success, the first
                // configuration whose default search request has this publication code is kept,
                // and no match becomes a not-found result.
                when (result){
                    is Result.Success -> result.data.find { it.defaultSearchRequest.publicationCode == publicationCode }.toSuccessOrNotFoundResult()
                    is Result.Error -> result
                }
            }
            // Both deferred results are awaited together, giving a pair of the config result first
            // and the filter options second.
            val (configResult, filterResult) = withContext(DefaultDispatcherProvider.io){
                Pair(configUseCaseDeferred.await(), filterOptionsDeferred.await())
            }
            if (configResult is Result.Success && filterResult is Result.Success){
                // The mapper is built with today's date, and mapNotNull drops options it cannot
                // reverse-map, so the party composition may be empty even on success.
                val filterOptionsMapper = ParticipantStageToStringDateMapper(DateUtils.today)
                stateMachine.transition(Action.Loaded(configResult.data, filterResult.data.mapNotNull {
                    filterOptionsMapper.reverseMap(it.value)
                }))
            } else {
                // At least one error: the config error is shown first, otherwise the filter one
                val exception = (configResult as? Result.Error)?.exception ?: (filterResult as? Result.Error)?.exception ?: UnexpectedException()
                // UnexpectedException is reported when neither result is an Error but they are not
                // both Success.
                stateMachine.transition(Action.Error(exception))
            }
        }
    }

    /**
     * Success carries the matched configuration and mapped party composition for the UI, and Error
     * carries the chosen exception.
     */
    sealed class State {
        object Loading: State()
        data class Success(val config: QuickSearchConfig, val partyComposition: List<ParticipantStage>): State()
        data class Error(val error: Exception): State()

    }

    sealed class Action {
        data class Loaded(val config: QuickSearchConfig, val partyComposition: List<ParticipantStage>): Action()
        data class Error(val error: Exception): Action()
        object Reload : Action()
    }
}
