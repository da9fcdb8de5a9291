/*
 * Adapts UseCase listener callbacks, possibly arriving on different threads, to one suspended
 * coroutine. The atomic resumed flag picks the first of onSuccess, onError and onComplete; for
 * example, onError followed by onComplete resumes with that error.
 */
package com.welriria.core.domain.usecase

import com.welriria.core.classes.Result
import com.welriria.core.data.exception.UnexpectedException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Bridges a thread-based UseCase to a coroutine: the first success (mapped by onSuccess) or error
 * resumes the continuation, exactly once. Updates after that are ignored; a completion with
 * neither resumes it with UnexpectedException so the coroutine never stays suspended.
 */
class UseCaseContinuationCallbacks<T>(
    private val continuation: Continuation<Result<T>>,
    private val onSuccess: (UseCaseResult) -> Result<T>
) : UseCase.OnSuccessUpdateErrorAndCompleteListeners {

    private val resumed = AtomicBoolean(false)

    private fun resumeOnce(result: () -> Result<T>) {
        // The flag is set before result() runs, so even a throwing mapper leads to a single
        // resume.
        if (resumed.compareAndSet(false, true)) {
            val value = try {
                result()
            } catch (e: Exception) {
                Result.Error(e)
            }
            continuation.resume(value)
        }
    }

    override fun onSuccess(useCase: UseCase?, useCaseResult: UseCaseResult?) {
        // A null result is replaced by an empty UseCaseResult, so onSuccess always receives one.
        resumeOnce { onSuccess(useCaseResult ?: UseCaseResult()) }
    }

    override fun onUpdate(useCase: UseCase?, useCaseResult: UseCaseResult?) {
        // The continuation was already resumed by onSuccess
    }

    override fun onError(useCase: UseCase?, error: Exception?) {
        resumeOnce { Result.Error(error ?: UnexpectedException()) }
    }

    override fun onComplete(useCase: UseCase?) {
        resumeOnce { Result.Error(UnexpectedException()) }
    }
}
