/*
 * Registers the transitions out of the Loading state. An Action.Error moves to SearchError and
 * keeps the Loading state's catalog type, request and previous values, so a reload can repeat the
 * same search. An Action.Loaded moves to Success with the results carried by the action.
 */
package com.welriria.packages.search.presentation.viewmodels

import com.welriria.core.presentation.Event
import com.welriria.packages.search.presentation.viewmodels.QuickSearchViewModel.Action
import com.welriria.packages.search.presentation.viewmodels.QuickSearchViewModel.State
import com.tinder.StateMachine

internal object LoadingStateHandlers : (StateMachine.GraphBuilder<State, Action, Unit>.StateDefinitionBuilder<State.Loading>) -> Unit {
    override fun invoke(stateBuilder: StateMachine.GraphBuilder<State, Action, Unit>.StateDefinitionBuilder<State.Loading>) {
        with(stateBuilder) {
            // Only the error comes from the action. The other fields are copied from the Loading
            // state being left.
            on<Action.Error> { action ->
                transitionTo(State.SearchError(allConfigs, catalogType, searchRequest, previousSearchValues, action.error))
            }
            on<Action.Loaded> { action ->
                transitionTo(State.Success(allConfigs, action.searchValues, action.previousSearchValues, Event(action.searchRestored)))
            }
        }
    }
}
