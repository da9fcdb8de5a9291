/*
 * Lends the calling thread, and its looper when it has one, to the use case, which runs inline
 * before execute returns.
 */
package com.welriria.core.domain.usecase;

import android.os.Looper;

/**
 * Runs the use case at once on the calling thread; execute returns when process() returns.
 * Results are still posted to the use case's return looper. A running process() cannot be
 * interrupted, so cancel has nothing to stop.
 */
@Deprecated
public class SyncUseCaseExecutor implements UseCaseExecutor {

    @Override
    public void execute(UseCase useCase) {
        Looper looper = Looper.myLooper();
        // On a thread with no looper, the use case's looper is left untouched.
        if (looper != null) {
            useCase.setMyLooper(looper);
        }
        useCase.run();
    }

    @Override
    public void cancel(UseCase useCase, boolean mayInterruptIfRunning) {
        // Nothing runs outside the caller's thread
    }
}
