/*
 * Launches a child coroutine whose body ignores the scope's cancellation.
 */
package com.welriria.core.extensions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Launches block as a child of this scope, but once started it runs to the end even if the scope
 * is cancelled meanwhile (for example when a presenter is destroyed). The scope still waits for
 * it, like for any child.
 */
fun CoroutineScope.launchNonCancellable(block: suspend CoroutineScope.() -> Unit): Job =
    launch {
        // NonCancellable replaces the Job for block, so its suspensions don't throw
        // CancellationException, while the outer launch still counts as a child.
        withContext(NonCancellable, block)
    }
