package com.alsavex.myportal.modules.selfservices.presentation.viewmodels

import com.tinder.StateMachine

/**
 * Where one state of a view model's state machine (no side effects) declares the actions it
 * handles: on<Action> { transitionTo(...) }.
 */
internal typealias StateDefinitionScope<STATE, EVENT, S> = StateMachine.GraphBuilder<STATE, EVENT, Unit>.StateDefinitionBuilder<S>
