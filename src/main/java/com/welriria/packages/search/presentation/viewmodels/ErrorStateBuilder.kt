package com.welriria.packages.search.presentation.viewmodels

import com.tinder.StateMachine

/**
 * Defines [SearchDateSelectorViewModel.State.Error]'s behaviour.
 *
 * @property[viewModel] [SearchDateSelectorViewModel]
 */
internal class ErrorStateBuilder(private val viewModel: SearchDateSelectorViewModel) :
  (StateMachine.GraphBuilder<SearchDateSelectorViewModel.State, SearchDateSelectorViewModel.Action, Unit>.StateDefinitionBuilder<SearchDateSelectorViewModel.State.Error>) -> Unit {

  override fun invoke(state: StateMachine.GraphBuilder<SearchDateSelectorViewModel.State, SearchDateSelectorViewModel.Action, Unit>.StateDefinitionBuilder<SearchDateSelectorViewModel.State.Error>): Unit =
    with(state) {

      // This runs each time the machine leaves Error, after it has moved to Loading.
      onExit {
        viewModel.loadDepartureDates()
      }

      // Reload is the only way out of Error, and it goes back to Loading.
      on<SearchDateSelectorViewModel.Action.Reload> {
        transitionTo(SearchDateSelectorViewModel.State.Loading)
      }
    }
}
