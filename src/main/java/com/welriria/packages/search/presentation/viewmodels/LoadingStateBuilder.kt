/*
 * Builds the Loading state's transitions. A Loaded action moves the machine to Success, which is
 * built from the data the action carries. An Error action moves it to Error with the action's
 * error. Loading defines no other actions.
 */
package com.welriria.packages.search.presentation.viewmodels

import com.tinder.StateMachine

/**
 * Defines [SearchDateSelectorViewModel.State.Loading]'s behaviour.
 *
 */
internal object LoadingStateBuilder :
  (StateMachine.GraphBuilder<SearchDateSelectorViewModel.State, SearchDateSelectorViewModel.Action, Unit>.StateDefinitionBuilder<SearchDateSelectorViewModel.State.Loading>) -> Unit {

  override fun invoke(state: StateMachine.GraphBuilder<SearchDateSelectorViewModel.State, SearchDateSelectorViewModel.Action, Unit>.StateDefinitionBuilder<SearchDateSelectorViewModel.State.Loading>): Unit =
    with(state) {

      on<SearchDateSelectorViewModel.Action.Loaded> {

        // The arguments are positional, so they must keep the order of Success's constructor
        // parameters.
        transitionTo(SearchDateSelectorViewModel.State.Success(
          it.config,
          it.contentChangedTypeList,
          it.unavailableDates,
          it.startDate,
          it.endDate,
          it.selectedDate,
          it.selectedFlexibility)
        )
      }

      on<SearchDateSelectorViewModel.Action.Error> {

        // The error is passed on unchanged. From Error, only Reload leads back to Loading.
        transitionTo(SearchDateSelectorViewModel.State.Error(it.error))
      }
    }
}
