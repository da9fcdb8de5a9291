/*
 * Builds the Success state's transitions. SelectDate and SelectFlexibility each stay in Success.
 * Each one copies the current state with one new selection and marks which part of the content
 * changed.
 */
package com.welriria.packages.search.presentation.viewmodels

import com.tinder.StateMachine

/**
 * Defines [SearchDateSelectorViewModel.State.Success]'s behaviour.
 *
 */
internal object SuccessStateBuilder :
  (StateMachine.GraphBuilder<SearchDateSelectorViewModel.State, SearchDateSelectorViewModel.Action, Unit>.StateDefinitionBuilder<SearchDateSelectorViewModel.State.Success>) -> Unit {

  override fun invoke(state: StateMachine.GraphBuilder<SearchDateSelectorViewModel.State, SearchDateSelectorViewModel.Action, Unit>.StateDefinitionBuilder<SearchDateSelectorViewModel.State.Success>): Unit =
    with(state) {

      on<SearchDateSelectorViewModel.Action.SelectDate> {

        // The copy keeps all other fields of the current Success. The change list is replaced with
        // a single DATE entry rather than added to, so it names only the latest change.
        transitionTo(copy(
          contentChangedTypeList = listOf(SearchDateSelectorViewModel.ContentChangedType.DATE),
          selectedDate = it.date
        ))
      }

      on<SearchDateSelectorViewModel.Action.SelectFlexibility> {

        // This works like SelectDate, but the change list holds only FLEXIBILITY.
        transitionTo(copy(
          contentChangedTypeList = listOf(SearchDateSelectorViewModel.ContentChangedType.FLEXIBILITY),
          selectedFlexibility = it.flexibility
        ))
      }
    }
}
