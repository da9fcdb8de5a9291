/*
 * Chains use cases through a single queue. execute records the return looper and calls
 * executeNext, which starts the next pending use case with listeners that point back here. Results
 * go through onResult. An error or completion reaches onFinished, which records any error,
 * notifies the listener and calls executeNext again until the queue is empty. The queue, the
 * current use case and the result arrays are changed only under lock, while use cases and
 * listeners run without it.
 */
package com.welriria.core.domain.usecase

import android.os.Looper
import android.util.SparseArray

/**
 * Runs thread-based use cases one after the other: each starts when the previous one has
 * completed or failed, so a failure does not stop the sequence. Use cases may be added while it
 * runs (for example from the use-case-completed listener); they run after the queued ones.
 * Results and errors are kept by use case id: the last success or update of each use case, and
 * its error (null when the use case failed with no exception). Every listener is called on the
 * looper of the thread that called execute (the main looper when that thread has none).
 * Once cancelled, no further use case starts and no listener is called.
 */
class SequentialUseCaseHelper(vararg useCases: UseCase) {

    private val lock = Any()
    private val allUseCases: MutableList<UseCase> = useCases.toMutableList()
    private val pendingUseCases: ArrayDeque<UseCase> = ArrayDeque(useCases.toList())
    /**
     * The use case whose callbacks are awaited; onFinished ignores callbacks from any other.
     */
    private var currentUseCase: UseCase? = null
    private var returnLooper: Looper? = null
    private var started = false
    private var cancelled = false

    private val results = SparseArray<UseCaseResult>()
    private val errors = SparseArray<Exception?>()

    private var onUseCaseCompletedListener: ((useCase: UseCase, result: UseCaseResult?, error: Exception?) -> Unit)? = null
    private var onCompletedListener: ((results: SparseArray<UseCaseResult>, errors: SparseArray<Exception?>) -> Unit)? = null

    /**
     * Called after each use case, with its last result or its error.
     */
    fun setOnUseCaseCompletedListener(listener: (useCase: UseCase, result: UseCaseResult?, error: Exception?) -> Unit) {
        onUseCaseCompletedListener = listener
    }

    /**
     * Called once, after the last use case.
     */
    fun setOnCompletedListener(listener: (results: SparseArray<UseCaseResult>, errors: SparseArray<Exception?>) -> Unit) {
        onCompletedListener = listener
    }

    fun add(useCase: UseCase) {
        synchronized(lock) {
            allUseCases.add(useCase)
            pendingUseCases.addLast(useCase)
        }
    }

    fun execute() {
        synchronized(lock) {
            check(!started) { "The helper has already been executed (it can be executed only once)" }
            started = true
            // A thread without a looper, such as a plain worker thread, falls back to the main
            // looper.
            returnLooper = Looper.myLooper() ?: Looper.getMainLooper()
        }
        executeNext()
    }

    fun areAllFinished(): Boolean = synchronized(lock) {
        // Also true right after cancel, while the cancelled use case may still run, and for a
        // helper with no use cases.
        cancelled || allUseCases.all { it.isFinished }
    }

    fun cancel(mayInterruptIfRunning: Boolean) {
        val running = synchronized(lock) {
            cancelled = true
            pendingUseCases.clear()
            currentUseCase
        }
        running?.cancel(mayInterruptIfRunning)
    }

    private fun executeNext() {
        var useCase: UseCase?
        while (true) {
            // With a queue of A (already started elsewhere) then B, the loop takes A, skips it,
            // then takes B; currentUseCase briefly points at A.
            useCase = synchronized(lock) {
                if (cancelled) return
                pendingUseCases.removeFirstOrNull().also { currentUseCase = it }
            }
            // A use case that was already started elsewhere cannot run here, so it is skipped
            if (useCase == null || useCase.isPending) break
        }

        if (useCase == null) {
            // Reached when the queue is empty. Use cases added after this point never start,
            // because nothing calls executeNext again.
            onCompletedListener?.invoke(results, errors)
            return
        }

        useCase.setOnSuccessListener { _, result -> onResult(useCase, result) }
        useCase.setOnUpdateListener { _, result -> onResult(useCase, result) }
        useCase.setOnErrorListener { _, error -> onFinished(useCase, error, true) }
        useCase.setOnCompletedListener { onFinished(useCase, null, false) }
        useCase.setReturnLooper(returnLooper)
        useCase.execute()
    }

    private fun onResult(useCase: UseCase, result: UseCaseResult?) {
        synchronized(lock) {
            if (cancelled) return
            results.put(useCase.id, result)
        }
    }

    private fun onFinished(useCase: UseCase, error: Exception?, failed: Boolean) {
        synchronized(lock) {
            // When a use case reports an error and then completes, the first call moves
            // currentUseCase on, so the second call returns here and the sequence advances only
            // once.
            if (cancelled || currentUseCase !== useCase) return
            if (failed) errors.put(useCase.id, error)
            currentUseCase = null
        }
        onUseCaseCompletedListener?.invoke(useCase, results.get(useCase.id), error)
        // The next use case starts only after the listener returns, so a use case added by the
        // listener is already queued.
        executeNext()
    }
}
