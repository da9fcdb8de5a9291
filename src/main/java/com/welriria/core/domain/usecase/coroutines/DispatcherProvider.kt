package com.welriria.core.domain.usecase.coroutines

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.MainCoroutineDispatcher

/**
 * Interface to change the dispatcher for a coroutine.
 */
interface DispatcherProvider {

    /**
     * Dispatcher A coroutine dispatcher confined to the Main thread operating
     * with UI objects. For example: `launch(Dispatchers.Main) { ... }` or
     * `launch(Dispatchers.Main.immediate) { ... }`
     */
    val main: MainCoroutineDispatcher

    /**
     * Dispatcher optimized for performing CPU-intensive work outside the main
     * thread, such as sorting a list or parsing JSON.
     */
    val default: CoroutineDispatcher

    /**
     * Dispatcher optimized for performing disk or network I/O outside the main
     * thread. Examples include using the Room component, reading from or writing
     * to files, and running any network operations.
     */
    val io: CoroutineDispatcher
}
