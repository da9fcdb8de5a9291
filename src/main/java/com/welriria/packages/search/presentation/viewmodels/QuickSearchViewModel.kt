/*
 * Runs a quick-search form through a state machine and exposes its current state as LiveData.
 * Construction starts firstSearch, which loads the quick-search configurations, picks one, runs
 * its default search, builds a website link for the result, and fires InitialLoaded or Error. The
 * public change functions turn each form edit into an Action, and the handler registered for the
 * current state decides what follows. The internal search and restoreSearch functions run later
 * searches or rebuild an earlier one in viewModelScope and report back through the same machine.
 */
package com.welriria.packages.search.presentation.viewmodels

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.welriria.core.classes.Result
import com.welriria.core.configurations.CatalogConfigurations
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.data.exception.NotFoundException
import com.welriria.core.domain.statemachine.SundioStateMachine
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.core.presentation.Event
import com.welriria.packages.configurations.PackagesConfigurations
import com.welriria.packages.search.data.SearchDataProvider
import com.welriria.packages.search.domain.entities.DateFlexibility
import com.welriria.packages.search.domain.entities.ParticipantStage
import com.welriria.packages.search.domain.entities.Search
import com.welriria.packages.search.domain.entities.SearchRequest
import com.welriria.packages.search.domain.usecases.GetQuickSearchConfigurationsUseCase
import com.welriria.packages.search.domain.usecases.GetSearchWebsiteLinkUseCase
import com.welriria.packages.search.domain.usecases.SearchUseCase
import com.welriria.packages.search.presentation.configurations.QuickSearchConfig

import kotlinx.coroutines.launch

import org.threeten.bp.LocalDate

/**
 * Casts such as `result as Result.Success` on a generic Result raise unchecked-cast warnings, and
 * this annotation silences them for the whole class.
 */
@Suppress("UNCHECKED_CAST")
class QuickSearchViewModel(
    private val application: Application,
    private val userCatalog: UserCatalog,
    private val catalogConfigurations: CatalogConfigurations,
    internal val packagesConfigurations: PackagesConfigurations
) : ViewModel() {
    /**
     * One provider built from the Application is shared by every SearchUseCase run in this
     * ViewModel.
     */
    internal val searchDataProvider = SearchDataProvider(application)
    /**
     * The third type argument is Unit because this machine is created without side effects, so
     * every outcome has to show up as a State.
     */
    internal val stateMachine = SundioStateMachine.createWithoutSideEffect<State, Action, Unit> {
        // The machine starts in InitialLoading, so observers see a loading state until firstSearch
        // fires its first action.
        initialState(
            State.InitialLoading
        )

        state<State.InitialLoading>(QuickSearchViewModelInitialLoadingState)

        // The Success, SearchError and Error handlers receive this ViewModel, while InitialLoading
        // and Loading are registered with objects that take no reference to it.
        state<State.Success>(SuccessStateHandlers(this@QuickSearchViewModel))

        state<State.Loading>(LoadingStateHandlers)

        state<State.SearchError>(SearchErrorStateBlock(this@QuickSearchViewModel))
        state<State.Error>(ErrorStateBlock(this@QuickSearchViewModel))
    }

    /**
     * The getter reads the machine's liveData on every access instead of keeping its own copy.
     */
    val state: LiveData<State>
        get() = stateMachine.liveData

    init {
        // firstSearch starts during construction. Observers that attach later still get the latest
        // value, because LiveData replays it to each new observer.
        firstSearch()
    }

    fun publicationCodeChanged(value: String) {
        // Each of these change functions only wraps its argument in an Action, so whether an edit
        // starts a new search depends on the current state's handler.
        stateMachine.transition(Action.PublicationCodeChanged(value))
    }

    fun transportTypesChanged(values: List<String>) {
        stateMachine.transition(Action.TransportTypesChanged(values))
    }

    fun destinationChanged(destinationSelected: String?) {
        stateMachine.transition(Action.DestinationChanged(destinationSelected))
    }

    fun partyCompositionChanged(values: List<ParticipantStage>) {
        stateMachine.transition(Action.PartyCompositionChanged(values))
    }

    fun dateChanged(selectedDay: LocalDate?, flexibility: DateFlexibility?) {
        stateMachine.transition(Action.DateChanged(selectedDay, flexibility))
    }

    fun durationChanged(duration: String?) {
        stateMachine.transition(Action.DurationChanged(duration))
    }

    fun restoreSearch() {
        // This no-argument overload sends the RestoreSearch action. The internal overload below
        // instead restores a given SearchValues directly.
        stateMachine.transition(Action.RestoreSearch)
    }

    fun reload() {
        stateMachine.transition(Action.Reload)
    }

    /**
     * Config load, search, request extraction and link building run in sequence. Each failure
     * sends Action.Error and returns, so no later step sees a failed result.
     */
    internal fun firstSearch() {
        viewModelScope.launch {
            val result = GetQuickSearchConfigurationsUseCase(
                application,
                userCatalog,
                catalogConfigurations,
                packagesConfigurations,
                DefaultDispatcherProvider
            ).execute()

            if (result is Result.Error) {
                stateMachine.transition(Action.Error(result.exception))
                return@launch
            }

            // After the Error check, the result is treated as Success.
            result as Result.Success

            // Prefer the config marked as default, otherwise take the first one
            val defaultQuickSearch = result.data.find { it.isDefault } ?: result.data.firstOrNull()
            // With configs [A(isDefault=false), B(isDefault=true)] the code picks B, and with [A,
            // C] and no default it picks A. An empty list leaves nothing to search, so it reports
            // NotFoundException.
            if (defaultQuickSearch == null) {
                stateMachine.transition(Action.Error(NotFoundException()))
                return@launch
            }

            val allConfigs = result.data
            val searchRequest = defaultQuickSearch.defaultSearchRequest

            val searchWebsiteLink = SearchUseCase(
                searchDataProvider = searchDataProvider,
                searchRequest = searchRequest,
                DefaultDispatcherProvider
            ).execute()

            val catalogType = defaultQuickSearch.catalogType

            if (searchWebsiteLink is Result.Error) {
                stateMachine.transition(Action.Error(searchWebsiteLink.exception))
                return@launch
            }

            searchWebsiteLink as Result.Success

            // The request rebuilt from the search result, not the config's original request, is
            // the one stored in SearchValues and used to build the link.
            val searchResultRequest =
                searchWebsiteLink.data.extractSearchRequest(searchRequest.publicationCode)

            val searchCatalogWebsiteLink = GetSearchWebsiteLinkUseCase(
                searchWebsiteLink.data,
                searchResultRequest,
                packagesConfigurations,
                DefaultDispatcherProvider
            ).execute()

            // InitialLoaded carries every config along with the values for the chosen one. The
            // catalog type comes from that config, not from the search.
            if (searchCatalogWebsiteLink is Result.Success) {
                stateMachine.transition(
                    Action.InitialLoaded(
                        allConfigs,
                        SearchValues(
                            catalogType,
                            searchResultRequest,
                            searchWebsiteLink.data,
                            searchCatalogWebsiteLink.data
                        )
                    )
                )
            } else {
                stateMachine.transition(Action.Error((searchCatalogWebsiteLink as Result.Error).exception))
            }
        }
    }

    /**
     * This follows the same steps as firstSearch but skips loading configs. The caller supplies
     * the catalog type and the search to fall back on.
     */
    internal fun search(
        catalogType: CatalogConfigurations.CatalogType,
        searchRequest: SearchRequest,
        previousSearch: SearchValues
    ) {
        viewModelScope.launch {
            val searchWebsiteLink = SearchUseCase(
                searchDataProvider = searchDataProvider,
                searchRequest = searchRequest,
                DefaultDispatcherProvider
            ).execute()

            if (searchWebsiteLink is Result.Error) {
                stateMachine.transition(Action.Error(searchWebsiteLink.exception))
                return@launch
            }

            searchWebsiteLink as Result.Success

            val searchResultRequest = searchWebsiteLink.data.extractSearchRequest(
                searchRequest.publicationCode
            )

            val searchCatalogWebsiteLink = GetSearchWebsiteLinkUseCase(
                search = searchWebsiteLink.data,
                searchRequest = searchResultRequest,
                packagesConfigurations = packagesConfigurations,
                DefaultDispatcherProvider
            ).execute()

            if (searchCatalogWebsiteLink is Result.Success) {
                // A search with total 0 never reaches Success. For example, an edit that leaves no
                // matches triggers restoreSearch(previousSearch), so the form goes back to the
                // last search that returned results.
                if (searchWebsiteLink.data.total > 0) {
                    val searchValues = SearchValues(
                        catalogType,
                        searchResultRequest,
                        searchWebsiteLink.data,
                        searchCatalogWebsiteLink.data
                    )
                    // searchRestored is false because these are fresh results, and previousSearch
                    // is kept so a later empty search can fall back to it.
                    stateMachine.transition(
                        Action.Loaded(
                            searchValues,
                            previousSearch,
                            false
                        )
                    )
                } else {
                    // No results: fall back to the previous search
                    restoreSearch(previousSearch)
                }
            } else {
                stateMachine.transition(Action.Error((searchCatalogWebsiteLink as Result.Error).exception))
            }
        }
    }

    /**
     * restoreSearchState runs inside viewModelScope, so the work is cancelled when the ViewModel
     * is cleared.
     */
    internal fun restoreSearch(searchValuesToRestore: SearchValues) {
        viewModelScope.launch {
            restoreSearchState(searchValuesToRestore)
        }
    }

    sealed class Action {

        /**
         * Only firstSearch sends this action, and it is the only one that carries the config list.
         */
        data class InitialLoaded(
            val allConfigs: List<QuickSearchConfig>,
            val searchValues: SearchValues
        ) : Action()

        data class Error(val error: Exception) : Action()

        /**
         * previousSearchValues is nullable here, and searchRestored tells a fresh search apart
         * from a restored one.
         */
        data class Loaded(
            val searchValues: SearchValues,
            val previousSearchValues: SearchValues?,
            val searchRestored: Boolean
        ) : Action()

        data class PublicationCodeChanged(val publicationCode: String) : Action()
        data class TransportTypesChanged(val transportTypes: List<String>) : Action()
        data class DestinationChanged(val destination: String?) : Action()
        data class PartyCompositionChanged(val participantStages: List<ParticipantStage>) : Action()
        data class DateChanged(
            val departureDate: LocalDate?,
            val departureFlexibility: DateFlexibility?
        ) : Action()

        data class DurationChanged(val duration: String?) : Action()

        /**
         * RestoreSearch and Reload carry no data, because the handlers take what they need from
         * the current state.
         */
        object RestoreSearch : Action()

        object Reload : Action()
    }

    sealed class State {
        object InitialLoading : State()

        data class Error(val exception: Exception) : State()

        /**
         * previousSearchValues is null when no earlier search is recorded. searchRestored is
         * wrapped in an Event rather than stored as a plain Boolean.
         */
        data class Success(
            val allConfigs: List<QuickSearchConfig>,
            val searchValues: SearchValues,
            val previousSearchValues: SearchValues?,
            val searchRestored: Event<Boolean>
        ) : State()

        /**
         * previousSearchValues is non-null here, so a search started from this state always has a
         * fallback to return to.
         */
        data class Loading(
            val allConfigs: List<QuickSearchConfig>,
            val catalogType: CatalogConfigurations.CatalogType,
            val searchRequest: SearchRequest,
            val previousSearchValues: SearchValues
        ) : State() {
            /**
             * Returns true when the requested catalog type differs from the one in the previous
             * search values.
             */
            fun publicationCodeChanged(): Boolean =
                catalogType != previousSearchValues.catalogType
        }

        /**
         * Keeps the pending request and the previous values next to the exception, so the form can
         * still be shown from this state.
         */
        data class SearchError(
            val allConfigs: List<QuickSearchConfig>,
            val catalogType: CatalogConfigurations.CatalogType,
            val searchRequest: SearchRequest,
            val previousSearchValues: SearchValues,
            val exception: Exception
        ) : State() {
            fun publicationCodeChanged(): Boolean =
                catalogType != previousSearchValues.catalogType
        }
    }

    /**
     * One completed search: the catalog type, the request taken from the result, the Search itself
     * and the built website link.
     */
    data class SearchValues(
        val catalogType: CatalogConfigurations.CatalogType,
        val searchRequest: SearchRequest,
        val search: Search,
        val searchWebsiteLink: String
    )
}
