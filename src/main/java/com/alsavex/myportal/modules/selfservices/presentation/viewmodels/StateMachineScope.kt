/*
 * Lets each state's setup be an object that is passed where a lambda on StateDefinitionScope is
 * expected; invoke simply runs configure on the given scope.
 */
package com.alsavex.myportal.modules.selfservices.presentation.viewmodels

/**
 * One state's part of a view model's state machine, given to state<S>(...) as the block that
 * configures it; a state with no action to handle keeps the empty configure().
 */
internal interface StateMachineScope<STATE : Any, EVENT : Any, S : STATE> : (StateDefinitionScope<STATE, EVENT, S>) -> Unit {

    fun StateDefinitionScope<STATE, EVENT, S>.configure() {}

    override fun invoke(scope: StateDefinitionScope<STATE, EVENT, S>) = scope.configure()
}
