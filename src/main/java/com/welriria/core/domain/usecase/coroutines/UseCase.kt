package com.welriria.core.domain.usecase.coroutines

import com.welriria.core.classes.Result
import com.welriria.core.log.SundioLog
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * Base class for executing the function call in this class on a different
 * coroutine dispatcher and automatically catching exceptions while executing
 * that function.
 *
 * Subclasses must implement the [process] function for this class
 * to work properly.
 *
 * This function is used to represent a single operation pertaining to
 * a particular screen, to ensure the scope of responsibilities of the
 * app's [androidx.lifecycle.ViewModel]s are separately defined and they
 * stick to it.
 *
 * @param dispatchers [DispatcherProvider] AKA coroutine dispatcher
 *
 */
abstract class UseCase<T>(
    val dispatchers: DispatcherProvider
) {

    /**
     * Work runs on the IO dispatcher unless a subclass overrides this or the caller passes another
     * dispatcher.
     */
    open val defaultDispatcher = dispatchers.io

    /**
     * Thirty seconds by default; subclasses may override, and execute accepts a per-call value.
     */
    open val defaultTimeoutMillis = 30_000L

    companion object {
        const val TAG = "UseCase"
    }

    /**
     * To be used in conjunction with the SundioLog logger to make
     * it easier to observe debug messages from this use case
     */
    abstract val name: String

    /**
     * Override this function with a use-case logic unit to be processed.
     */
    @Throws(Exception::class)
    protected abstract suspend fun process(): Result<T>

    /**
     * This is a generic method used to coordinate the dispatching of work
     * performed in a sequence of coroutine calls.
     *
     * @param dispatcher [CoroutineDispatcher]
     *
     */
    suspend fun execute(
        timeoutMillis: Long = defaultTimeoutMillis,
        dispatcher: CoroutineDispatcher = defaultDispatcher
    ): Result<T> = withContext(dispatcher + CoroutineName(name)) {
        try {
            // Zero or a negative timeout disables the limit, so process runs until it returns or
            // the caller cancels.
            if (timeoutMillis > 0) {
                withTimeout(timeoutMillis) {
                    process()
                }
            } else {
                process()
            }
        } catch (e: TimeoutCancellationException) {
            SundioLog.e(
                TAG,
                "$TAG TimeoutCancellationException for use case [$name]",
                true
            )
            Result.Error(e)
        } catch (e: Exception) {
            // Any other Exception from process becomes Result.Error instead of propagating, so
            // callers only inspect the Result.
            Result.Error(e)
        }
    }
}
