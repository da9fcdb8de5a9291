/*
 * Registers a transition listener on a state-machine graph. The listener receives only valid
 * transitions, and invalid ones are silently dropped.
 */
package com.welriria.core.extensions

import com.tinder.StateMachine

inline fun <STATE : Any, EVENT : Any, SIDE_EFFECT : Any> StateMachine.GraphBuilder<STATE, EVENT, SIDE_EFFECT>.onValidTransition(
    crossinline listener: (StateMachine.Transition.Valid<out STATE, out EVENT, out SIDE_EFFECT>) -> Unit,
) {
    onTransition {
        if (it is StateMachine.Transition.Valid) {
            listener(it)
        }
    }
}
