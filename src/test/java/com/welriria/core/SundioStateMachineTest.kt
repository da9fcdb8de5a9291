/*
 * Builds a three-state loading machine with the state machine DSL. It checks that liveData
 * publishes the initial state and then the state after each transition the graph allows. Events
 * with no transition from the current state, and events sent to a disabled machine, change
 * nothing.
 */
package com.welriria.core

import com.welriria.core.domain.statemachine.SundioStateMachine
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SundioStateMachineTest {

    private sealed class State {
        object Loading : State()
        object Loaded : State()
        object Failed : State()
    }

    private sealed class Event {
        object Success : Event()
        object Failure : Event()
        object Reload : Event()
    }

    /**
     * Loaded has no outgoing events and Failed has only Reload, so any other event in those states
     * is ignored.
     */
    private fun machine() = SundioStateMachine.createWithoutSideEffect<State, Event> {
        initialState(State.Loading)
        state<State.Loading> {
            on<Event.Success> { transitionTo(State.Loaded) }
            on<Event.Failure> { transitionTo(State.Failed) }
        }
        state<State.Failed> { on<Event.Reload> { transitionTo(State.Loading) } }
        state<State.Loaded> { }
    }

    @Test
    fun publishesTheStateOfEachValidTransitionOnly() {
        val machine = machine()
        val seen = mutableListOf<State>()
        // The current value, Loading, is delivered as soon as the observer is added, which is why
        // it heads the expected list.
        machine.liveData.observeForever { seen += it }

        machine.transition(Event.Failure)
        machine.transition(Event.Success) // not valid from Failed
        machine.transition(Event.Reload)
        machine.transition(Event.Success)

        assertEquals(listOf(State.Loading, State.Failed, State.Loading, State.Loaded), seen)
    }

    @Test
    fun aDisabledMachineIgnoresEvents() {
        val machine = machine()
        machine.isEnabled = false
        machine.transition(Event.Success)
        // The value stays at the initial state because the event was dropped.
        assertEquals(State.Loading, machine.liveData.value)
    }
}
