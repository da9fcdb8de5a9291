/*
 * Runs one background task once and sends its outcome to an optional observer through LiveData.
 * execute and executeUnlimited move the status from PENDING to RUNNING, register the observer and
 * launch the subclass's run on the background context. postSuccess and postError write results on
 * the main context, and finish detaches the observer and marks the status FINISHED.
 */
package com.welriria.core.domain.usecase.v2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.welriria.core.classes.Result
import com.welriria.core.data.exception.UnexpectedException
import com.welriria.core.log.SundioLog
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

abstract class UseCase<T : Any>(
    private val coroutineBackgroundContext: CoroutineContext,
    private val coroutineMainContext: CoroutineContext,
    private val coroutineScope: CoroutineScope
) {
    enum class Status { PENDING, RUNNING, FINISHED }

    private var liveDataObserver: Observer<Result<T>>? = null
    internal val liveData = MutableLiveData<Result<T>>()

    private val atomicStatus = AtomicReference(Status.PENDING)
    val status: Status
        get() = atomicStatus.get()

    protected abstract suspend fun run()

    /**
     * This is 35 seconds; after that, withTimeout cancels run and the catch branch posts an error.
     */
    private val defaultTimeoutInMillis = 35000L

    fun execute(timeoutInMillis: Long = defaultTimeoutInMillis, observer: Observer<Result<T>>? = null) {
        // The compare-and-set lets only one concurrent caller start the task; every later call
        // throws, even after finishing.
        if(!atomicStatus.compareAndSet(Status.PENDING, Status.RUNNING))
            throw IllegalStateException("Use case is already running or finished. A use case can only be executed once")

        if(observer != null)
            observe(observer)

        coroutineScope.launch(coroutineBackgroundContext) {
            log("UseCase launched")

            try {
                // finish sits inside the timeout block, so it runs only when run returns in time;
                // a timed-out run gets an error result instead.
                withTimeout(timeoutInMillis) {
                    if(isActive)
                        run()

                    finish()
                }
            }catch(e: TimeoutCancellationException) {
                // A timed-out run is reported to observers as an interruption
                postError(InterruptedException())
            }
        }
    }

    /**
     * This has the same start rules as execute but no timeout, and finish is not called here, so
     * the status stays RUNNING until something calls finish.
     */
    fun executeUnlimited(observer: Observer<Result<T>>? = null) {
        if(!atomicStatus.compareAndSet(Status.PENDING, Status.RUNNING))
            throw IllegalStateException("Use case is already running or finished. A use case can only be executed once")

        if(observer != null)
            observe(observer)

        coroutineScope.launch(coroutineBackgroundContext) {
            log("UseCase launched")

            if(isActive)
                run()
        }
    }

    fun finish() {
        removeObserver()
        atomicStatus.set(Status.FINISHED)
        log("UseCase finished")
    }

    private fun observe(observer: Observer<Result<T>>) {
        liveDataObserver = observer
        liveData.observeForever(observer)
    }

    fun removeObserver() {
        liveDataObserver?.let {
            // Removal runs later on the main context, as LiveData requires, so the observer is
            // captured in it before the field is cleared.
            coroutineScope.launch(coroutineMainContext) {
                liveDataObserver = null
                liveData.removeObserver(it)
            }
        }
    }

    fun postSuccess(data: T) {
        coroutineScope.launch(coroutineMainContext) {
            liveData.value = Result.Success(data)
        }
    }

    fun postError(exception: Exception?) {
        coroutineScope.launch(coroutineMainContext) {
            // A null exception still reaches observers, as UnexpectedException.
            liveData.value = Result.Error(exception ?: UnexpectedException())
        }
    }

    private fun log(msg:String) {
        SundioLog.d("UseCase", "["+Thread.currentThread().name+"] "+msg)
    }
}
