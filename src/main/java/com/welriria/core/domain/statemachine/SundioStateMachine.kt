/*
 * Wraps a Tinder StateMachine so its state can be observed. The caller's graph is built together
 * with a listener that forwards each valid transition's target state to publish. publish sets the
 * LiveData directly on the main thread or posts it from other threads. isEnabled is the only
 * switch between callers and the machine, and instances come only from the companion factories
 * because the constructor is private.
 */
package com.welriria.core.domain.statemachine

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.tinder.StateMachine
import com.welriria.core.extensions.onValidTransition

/**
 * A Tinder state machine whose current state is published through liveData: it holds the initial
 * state from the start and then the target state of every valid transition. Invalid transitions
 * change nothing and publish nothing. Once isEnabled is false, transition ignores every event.
 */
class SundioStateMachine<STATE : Any, EVENT : Any, SIDE_EFFECT : Any> private constructor(
    stateMachineFunction: StateMachine.GraphBuilder<STATE, EVENT, SIDE_EFFECT>.() -> Unit
) {

    private val stateMachine: StateMachine<STATE, EVENT, SIDE_EFFECT> = StateMachine.create {
        stateMachineFunction()
        onValidTransition { publish(it.toState) }
    }

    /**
     * Declared after stateMachine because it reads that machine's initial state; observers
     * therefore see that state before any transition.
     */
    private val mutableLiveData = MutableLiveData<STATE>(stateMachine.state)

    val liveData: LiveData<STATE>
        get() = mutableLiveData

    /**
     * The JVM name keeps this from clashing with the property getter getLiveData, and gives Java
     * callers liveData() as well.
     */
    @JvmName("liveData")
    fun getLiveData(): LiveData<STATE> = liveData

    /**
     * Volatile so that a change made on one thread is seen by transition running on another.
     */
    @Volatile
    var isEnabled: Boolean = true

    /**
     * The same flag as isEnabled.
     */
    var enabled: Boolean
        @JvmName("enabled") get() = isEnabled
        @JvmName("enabled") set(value) {
            isEnabled = value
        }

    /**
     * Sends the event to the machine; the handlers of the current state decide what happens.
     */
    fun transition(event: EVENT) {
        if (isEnabled) {
            stateMachine.transition(event)
        }
    }

    /**
     * On the main thread the state is set at once, so observers see every state in order;
     * from another thread it is posted to the main thread.
     */
    private fun publish(state: STATE) {
        // postValue keeps only the latest value until the main thread handles it, so several quick
        // transitions off the main thread may show observers just the last state.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mutableLiveData.value = state
        } else {
            mutableLiveData.postValue(state)
        }
    }

    companion object {

        /**
         * The graph has no side effects: its third type is Unit.
         */
        @JvmName("createWithoutSideEffectUnit")
        fun <STATE : Any, EVENT : Any> createWithoutSideEffect(
            stateMachineFunction: StateMachine.GraphBuilder<STATE, EVENT, Unit>.() -> Unit
        ): SundioStateMachine<STATE, EVENT, Unit> = SundioStateMachine(stateMachineFunction)

        fun <STATE : Any, EVENT : Any, SIDE_EFFECT : Any> createWithoutSideEffect(
            stateMachineFunction: StateMachine.GraphBuilder<STATE, EVENT, SIDE_EFFECT>.() -> Unit
        ): SundioStateMachine<STATE, EVENT, SIDE_EFFECT> = SundioStateMachine(stateMachineFunction)
    }
}
