/*
 * Registers the only way out of the error state: a Reload action is handled by an
 * ErrorReloadTransition built from the view model's loadData reference, the Loading target state
 * and this same builder.
 */
package com.alsavex.myportal.modules.selfservices.presentation.viewmodels

import com.alsavex.myportal.modules.selfservices.presentation.viewmodels.SelfServiceAncillaryOptionsViewModel.Action
import com.alsavex.myportal.modules.selfservices.presentation.viewmodels.SelfServiceAncillaryOptionsViewModel.State
import com.tinder.StateMachine.GraphBuilder

import kotlin.Unit

/** Class representing the error state configurer. */
internal class ErrorStateConfigurer(
    private val viewModel: SelfServiceAncillaryOptionsViewModel,
) : (GraphBuilder<State, Action, Unit>.StateDefinitionBuilder<State.Error>) -> Unit {
    override fun invoke(stateDefinitionBuilder: GraphBuilder<State, Action, Unit>.StateDefinitionBuilder<State.Error>) {
        // viewModel::loadData is a bound reference, not a call, so nothing is loaded while the
        // graph is being configured.
        stateDefinitionBuilder.on<Action.Reload>(ErrorReloadTransition(viewModel::loadData, State.Loading, stateDefinitionBuilder))
    }
}
