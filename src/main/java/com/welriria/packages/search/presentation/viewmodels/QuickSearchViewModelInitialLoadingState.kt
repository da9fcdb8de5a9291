/*
 * Sets up the InitialLoading state of the quick search machine by registering two handlers, one
 * for InitialLoaded and one for Error. Each handler gets the same state definition builder,
 * because transitionTo and dontTransition are members of that builder.
 */
package com.welriria.packages.search.presentation.viewmodels

import com.tinder.StateMachine

internal object QuickSearchViewModelInitialLoadingState : (StateMachine.GraphBuilder<QuickSearchViewModel.State, QuickSearchViewModel.Action, Unit>.StateDefinitionBuilder<QuickSearchViewModel.State.InitialLoading>) -> Unit {
    override operator fun invoke(
        stateDefinition: StateMachine.GraphBuilder<QuickSearchViewModel.State, QuickSearchViewModel.Action, Unit>.StateDefinitionBuilder<QuickSearchViewModel.State.InitialLoading>
    ) {
        // Any other action type has no handler registered here while the machine is in
        // InitialLoading.
        stateDefinition.on(
            StateMachine.Matcher.any(QuickSearchViewModel.Action.InitialLoaded::class.java),
            InitialLoadingInitialLoadedTransition(stateDefinition)
        )
        stateDefinition.on(
            StateMachine.Matcher.any(QuickSearchViewModel.Action.Error::class.java),
            InitialLoadingErrorTransition(stateDefinition)
        )
    }
}
