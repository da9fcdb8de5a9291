/*
 * Defines how the Success state reacts to edits of the search criteria. Each inline handler
 * compares the new value with the matching field of searchValues.searchRequest. An unchanged value
 * calls dontTransition. A changed value calls viewModel.search with an updated copy of the request
 * and moves to Loading. In both the search call and the Loading state, the current searchValues is
 * passed as the previous values. Changes to publication code, transport types and destination go
 * to separate transition objects, which receive the same builder and view model.
 */
package com.welriria.packages.search.presentation.viewmodels

import com.welriria.packages.search.domain.entities.ParticipantStage
import com.welriria.packages.search.presentation.viewmodels.QuickSearchViewModel.Action
import com.welriria.packages.search.presentation.viewmodels.QuickSearchViewModel.State
import com.tinder.StateMachine

internal class SuccessStateHandlers(private val viewModel: QuickSearchViewModel) :
    (StateMachine.GraphBuilder<State, Action, Unit>.StateDefinitionBuilder<State.Success>) -> Unit {

    override fun invoke(stateBuilder: StateMachine.GraphBuilder<State, Action, Unit>.StateDefinitionBuilder<State.Success>) {
        with(stateBuilder) {
            on<Action.PublicationCodeChanged>(SuccessPublicationCodeChangedTransition(stateBuilder, viewModel))
            on<Action.TransportTypesChanged>(SuccessTransportTypesChangedTransition(stateBuilder, viewModel))
            on<Action.DestinationChanged>(SuccessDestinationChangedTransition(stateBuilder, viewModel))
            on<Action.PartyCompositionChanged> { action ->
                val participants = action.participantStages
                // Only search again when the number of participants per stage differs
                val withoutChanges = participants.count {
                    it == ParticipantStage.ADULT
                } == searchValues.searchRequest.participants.count {
                    it == ParticipantStage.ADULT
                } && participants.count {
                    it == ParticipantStage.CHILDREN
                } == searchValues.searchRequest.participants.count {
                    it == ParticipantStage.CHILDREN
                } && participants.count {
                    it == ParticipantStage.BABY
                } == searchValues.searchRequest.participants.count {
                    it == ParticipantStage.BABY
                }
                if (withoutChanges) {
                    dontTransition()
                } else {
                    // The action's list replaces the participants exactly as given, in its order,
                    // even though only the counts decided whether to search.
                    val searchRequest = searchValues.searchRequest.copy(participants = participants)
                    val catalogType = searchValues.catalogType
                    viewModel.search(
                        catalogType,
                        searchRequest,
                        searchValues
                    )
                    // Loading holds the edited request rather than the old one, so a reload after
                    // an error repeats the edited search.
                    transitionTo(State.Loading(allConfigs, catalogType, searchRequest, searchValues))
                }
            }
            on<Action.DateChanged> { action ->
                val departureDate = action.departureDate
                val departureFlexibility = action.departureFlexibility
                // A change in the date alone, or in the flexibility alone, is enough to search.
                // Both values are written into the copied request together.
                if (searchValues.searchRequest.departureDate != departureDate || searchValues.searchRequest.departureFlexibility != departureFlexibility) {
                    val request = searchValues.searchRequest.copy(departureDate = departureDate, departureFlexibility = departureFlexibility)
                    val catalogType = searchValues.catalogType
                    viewModel.search(
                        catalogType,
                        request,
                        searchValues
                    )
                    transitionTo(State.Loading(allConfigs, catalogType, request, searchValues))
                } else dontTransition()
            }
            on<Action.DurationChanged> { action ->
                val duration = action.duration
                // Duration is compared with != against the current request. An equal value leaves
                // the state as is and starts no search.
                if (searchValues.searchRequest.duration != duration) {
                    val request = searchValues.searchRequest.copy(duration = duration)
                    val catalogType = searchValues.catalogType
                    viewModel.search(
                        catalogType,
                        request,
                        searchValues
                    )
                    // As with the other edits, searchValues becomes the previous values that
                    // Loading and any later SearchError carry forward.
                    transitionTo(State.Loading(allConfigs, catalogType, request, searchValues))
                } else dontTransition()
            }
        }
    }
}
