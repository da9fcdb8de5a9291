/*
 * Handles a publication code change while results are shown. It looks for the configuration whose
 * default request has the new code. An unknown code sends the machine to Error with
 * NotFoundException, and the current code leaves Success as it is. Any other code starts a search
 * with that configuration's catalog type and default request, then moves to Loading.
 */
package com.welriria.packages.search.presentation.viewmodels

import com.welriria.core.data.exception.NotFoundException
import com.tinder.StateMachine

internal class SuccessPublicationCodeChangedTransition(
    private val builder: StateMachine.GraphBuilder<QuickSearchViewModel.State, QuickSearchViewModel.Action, Unit>.StateDefinitionBuilder<QuickSearchViewModel.State.Success>,
    private val viewModel: QuickSearchViewModel,
) : (QuickSearchViewModel.State.Success, QuickSearchViewModel.Action.PublicationCodeChanged) -> StateMachine.Graph.State.TransitionTo<QuickSearchViewModel.State, Unit> {

    override operator fun invoke(
        state: QuickSearchViewModel.State.Success,
        action: QuickSearchViewModel.Action.PublicationCodeChanged
    ): StateMachine.Graph.State.TransitionTo<QuickSearchViewModel.State, Unit> = with(builder) {
        // firstOrNull returns the first match, so if two configurations share a code, the one
        // earlier in allConfigs is used.
        val config = state.allConfigs.firstOrNull {
            it.defaultSearchRequest.publicationCode == action.publicationCode
        }
        if (config != null) {
            // Only the code is compared, so picking the current publication does nothing even when
            // the current request differs from that publication's default.
            if (config.defaultSearchRequest.publicationCode == state.searchValues.searchRequest.publicationCode) {
                state.dontTransition()
            } else {
                // The whole request is replaced by the configuration's default, so the destination
                // and transport types of the current request are not carried over.
                viewModel.search(
                    catalogType = config.catalogType,
                    searchRequest = config.defaultSearchRequest,
                    previousSearch = state.searchValues,
                )
                state.transitionTo(
                    state = QuickSearchViewModel.State.Loading(
                        allConfigs = state.allConfigs,
                        catalogType = config.catalogType,
                        searchRequest = config.defaultSearchRequest,
                        previousSearchValues = state.searchValues,
                    )
                )
            }
        } else {
            // The Error state carries a fresh NotFoundException and keeps neither the
            // configurations nor the current values.
            state.transitionTo(
                state = QuickSearchViewModel.State.Error(
                    exception = NotFoundException()
                )
            )
        }
    }
}
