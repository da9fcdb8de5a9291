/*
 * Drives a search date picker: it loads departure dates, the stored date and flexibility choices,
 * durations and the quick-search config, then shows them through a state machine exposed as
 * LiveData. The machine starts in Loading and moves to Success or Error once loadDepartureDates
 * reports back. In Success, date and flexibility picks replace one field each. In Error, a Reload
 * restarts the load. Loading is started from init and again from Reload.
 */
package com.welriria.packages.search.presentation.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welriria.core.classes.LocalDateRange
import com.welriria.core.classes.Result
import com.welriria.core.configurations.CatalogConfigurations
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.data.exception.UnexpectedException
import com.welriria.core.domain.statemachine.SundioStateMachine
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.core.extensions.toLocalDateOrNull
import com.welriria.packages.configurations.PackagesConfigurations
import com.welriria.packages.search.data.SearchDataProvider
import com.welriria.packages.search.domain.entities.DateFlexibility
import com.welriria.packages.search.domain.entities.SearchFilterOption
import com.welriria.packages.search.domain.mappers.DateFlexibilityToStringDateMapper
import com.welriria.packages.search.presentation.configurations.QuickSearchConfig
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.LocalDate

/**
 * The unchecked-cast suppression covers the casts of Result to Result.Success with a generic type
 * in loadDepartureDates.
 */
@Suppress("UNCHECKED_CAST", "MemberVisibilityCanBePrivate")
class SearchDateSelectorViewModel(
    application: Application,
    userCatalog: UserCatalog,
    publicationCode: String,
    catalogConfigurations: CatalogConfigurations,
    packagesConfigurations: PackagesConfigurations,
) : ViewModel() {

    /**
     * The constructor values are stored as internal properties so that code in the same module
     * that is handed this view model can read them.
     */
    internal val application = application
    internal val userCatalog = userCatalog
    internal val publicationCode = publicationCode
    internal val catalogConfigurations = catalogConfigurations
    internal val packagesConfigurations = packagesConfigurations

    /**
     * Each view model builds its own SearchDataProvider from the application it was given.
     */
    internal val searchDataProvider = SearchDataProvider(application)

    /**
     * Success holds everything the screen draws. Its contentChangedTypeList tells observers which
     * parts changed: both types after a load, and a single type after each selection.
     */
    sealed class State {
        object Loading : State()
        data class Success(
            val config: QuickSearchConfig,
            val contentChangedTypeList: List<ContentChangedType>,
            val unavailableDates: List<LocalDate>,
            val startDate: LocalDate,
            val endDate: LocalDate,
            val selectedDate: LocalDate?,
            val selectedFlexibility: DateFlexibility
        ) : State()

        data class Error(val error: Exception) : State()
    }

    /**
     * Loaded and Error come only from loadDepartureDates. SelectDate and SelectFlexibility come
     * from the public setters, and Reload comes from reload().
     */
    sealed class Action {
        data class Loaded(
            val config: QuickSearchConfig,
            val contentChangedTypeList: List<ContentChangedType>,
            val unavailableDates: List<LocalDate>,
            val startDate: LocalDate,
            val endDate: LocalDate,
            val selectedDate: LocalDate?,
            val selectedFlexibility: DateFlexibility
        ) : Action()

        data class Error(val error: Exception) : Action()
        data class SelectDate(val date: LocalDate) : Action()
        data class SelectFlexibility(val flexibility: DateFlexibility) : Action()
        object Reload : Action()
    }

    /**
     * Transitions exist only for the state and action pairs declared below. For example, no
     * handler is declared for SelectDate while Loading, or for Reload while in Success.
     */
    private val stateMachine: SundioStateMachine<State, Action, Unit> = SundioStateMachine.createWithoutSideEffect {
        initialState(State.Loading)

        state<State.Loading> {
            on<Action.Loaded> {
                transitionTo(
                    State.Success(
                        config = it.config,
                        contentChangedTypeList = it.contentChangedTypeList,
                        unavailableDates = it.unavailableDates,
                        startDate = it.startDate,
                        endDate = it.endDate,
                        selectedDate = it.selectedDate,
                        selectedFlexibility = it.selectedFlexibility
                    )
                )
            }
            on<Action.Error> {
                transitionTo(State.Error(it.error))
            }
        }

        state<State.Success> {
            // The copy keeps the config, range and unavailable days. It swaps only the date and
            // narrows the change list to DATE, so observers can redraw just that part.
            on<Action.SelectDate> {
                transitionTo(
                    copy(
                        selectedDate = it.date,
                        contentChangedTypeList = listOf(ContentChangedType.DATE)
                    )
                )
            }
            on<Action.SelectFlexibility> {
                // This works like SelectDate, but the change list is narrowed to FLEXIBILITY.
                transitionTo(
                    copy(
                        selectedFlexibility = it.flexibility,
                        contentChangedTypeList = listOf(ContentChangedType.FLEXIBILITY)
                    )
                )
            }
        }

        state<State.Error> {
            // The load only starts a coroutine that reports back after its awaits, so the machine
            // is already in Loading by the time Loaded or Error arrives.
            on<Action.Reload> {
                loadDepartureDates()
                transitionTo(State.Loading)
            }
        }
    }

    /**
     * Loading starts as soon as the view model is created, so observers first see State.Loading.
     */
    init {
        loadDepartureDates()
    }

    val state: LiveData<State>
        get() = stateMachine.liveData

    fun selectDate(date: LocalDate) {
        stateMachine.transition(Action.SelectDate(date))
    }

    fun selectFlexibility(flexibility: DateFlexibility) {
        stateMachine.transition(Action.SelectFlexibility(flexibility))
    }

    fun reload() {
        stateMachine.transition(Action.Reload)
    }

    /**
     * The five lookups are started together as async children of one viewModelScope coroutine and
     * then awaited one by one. Everything is combined into a single Loaded or Error action, so the
     * state changes once per load.
     */
    internal fun loadDepartureDates() {
        viewModelScope.launch {
            val availableDatesDeferred = async {
                fetchAvailableDates()
            }
            val selectedDateDeferred = async {
                fetchSelectedDate()
            }
            val selectedFlexibilityDeferred = async {
                LoadFlexibilityOptions(this@SearchDateSelectorViewModel)()
            }
            val availableDurationDeferred = async {
                fetchAvailableDurations()
            }
            val configDeferred = async {
                fetchQuickSearchConfig()
            }

            // withContext only changes where the await waits. Each deferred still runs in the
            // scope it was started in.
            val availableDatesResult = withContext(DefaultDispatcherProvider.io) {
                availableDatesDeferred.await()
            }
            val selectedDateResult = withContext(DefaultDispatcherProvider.io) {
                selectedDateDeferred.await()
            }
            val selectedFlexibilityResult = withContext(DefaultDispatcherProvider.io) {
                selectedFlexibilityDeferred.await()
            }
            val configResult = withContext(DefaultDispatcherProvider.io) {
                configDeferred.await()
            }
            val availableDurationResult = withContext(DefaultDispatcherProvider.io) {
                availableDurationDeferred.await()
            }

            // The screen loads only if the dates, the config and the durations are there; any of
            // them failing leads to the Error state. No stored date or flexibility (nothing chosen
            // yet, which the lookup reports as an error) just leaves that selection empty.
            if (availableDatesResult is Result.Success &&
                configResult is Result.Success &&
                availableDurationResult is Result.Success
            ) {
                // reverseMap turns the stored flexibility string back into a DateFlexibility.
                val dateDateFlexibilityMapper = DateFlexibilityToStringDateMapper()

                // Options whose value does not parse as a date are dropped rather than failing the
                // load.
                val availableDates = (availableDatesResult as Result.Success<List<SearchFilterOption>>).data
                    .mapNotNull { it.value.toLocalDateOrNull() }
                // Only the first stored option counts. A failed lookup or an unparseable value
                // leaves the selection null.
                val currentSelectedDate =
                    (selectedDateResult as? Result.Success<List<SearchFilterOption>>)?.data?.firstOrNull()?.value?.toLocalDateOrNull()
                // The flexibility falls back in order: the stored value, then the config's first
                // flexibility, then SingleDay.
                val currentSelectedFlexibility =
                    (selectedFlexibilityResult as? Result.Success<List<SearchFilterOption>>)?.data
                        ?.firstOrNull()
                        ?.value
                        ?.let { dateDateFlexibilityMapper.reverseMap(it) }
                        ?: (configResult as Result.Success<QuickSearchConfig>).data.dateFlexibilities.firstOrNull()
                        ?: DateFlexibility.SingleDay
                val availableDatesSorted = availableDates.sorted()
                // The range starts on the 1st of the earliest departure's month: a first departure
                // on the 15th gives a start on the 1st of that month. The range ends on the last
                // departure. With no valid dates, it runs from the 1st of the current month to one
                // year after today.
                val startDate = availableDatesSorted.firstOrNull()?.withDayOfMonth(1) ?: LocalDate.now().withDayOfMonth(1)
                val endDate = availableDatesSorted.lastOrNull() ?: LocalDate.now().plusYears(1)
                // Every day in the range without a departure
                val unavailableDates = (LocalDateRange(startDate, endDate) - availableDatesSorted)
                // Both change types are reported after a load, so observers redraw the whole
                // picker.
                val contentChangedTypeList = ContentChangedType.values().asList()

                stateMachine.transition(
                    Action.Loaded(
                        config = (configResult as Result.Success<QuickSearchConfig>).data,
                        contentChangedTypeList = contentChangedTypeList,
                        unavailableDates = unavailableDates,
                        startDate = startDate,
                        endDate = endDate,
                        selectedDate = currentSelectedDate,
                        selectedFlexibility = currentSelectedFlexibility
                    )
                )
            } else {
                // Only Result.Error values yield an exception here. Any other kind of result gives
                // null.
                val availableDateException = (availableDatesResult as? Result.Error)?.exception
                val availableDurationException = (availableDurationResult as? Result.Error)?.exception
                val configException = (configResult as? Result.Error)?.exception

                // Errors are preferred in this order: dates first, then config, then durations.
                // UnexpectedException is used when none of the three carries an exception.
                val anyException = availableDateException
                    ?: configException
                    ?: availableDurationException
                    ?: UnexpectedException()
                stateMachine.transition(Action.Error(anyException))
            }
        }
    }

    /**
     * These values say which part of the Success state a transition changed.
     */
    enum class ContentChangedType {
        FLEXIBILITY,
        DATE
    }
}
