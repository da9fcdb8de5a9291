/*
 * Runs each use case on a dedicated thread and can stop it later. execute starts the thread,
 * registers it in threads, hands its looper to the use case and arms an optional timeout. Only
 * then does it post the use case, so cancel, whether called from any thread or from the timeout,
 * can find the thread to quit. getInstance hands out one shared executor.
 */
package com.welriria.core.domain.usecase;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Default executor: each use case runs on its own HandlerThread, whose looper becomes the use
 * case's own looper. The thread keeps looping after process() returns, so use cases started from
 * process() can post their results back to it; it quits when the use case finishes. A use case
 * with a timeout is cancelled when it is still running after that many milliseconds.
 */
@Deprecated
public class LooperUseCaseExecutor implements UseCaseExecutor {

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile LooperUseCaseExecutor instance;

    /**
     * A concurrent map, because execute, cancel and the timeout runnable reach it from different
     * threads.
     */
    private final Map<UseCase, HandlerThread> threads = new ConcurrentHashMap<>();
    private Handler timeoutHandler;

    public static LooperUseCaseExecutor getInstance() {
        if (instance == null) {
            synchronized (LooperUseCaseExecutor.class) {
                if (instance == null) {
                    instance = new LooperUseCaseExecutor();
                }
            }
        }
        return instance;
    }

    /**
     * Timeouts are watched from one shared thread, so they fire even while process() blocks the
     * use case's own thread.
     */
    private synchronized Handler getTimeoutHandler() {
        // Created for the first use case that has a timeout; nothing shown here quits this thread.
        if (timeoutHandler == null) {
            HandlerThread timeoutThread = new HandlerThread("LooperUseCaseExecutor-timeouts");
            timeoutThread.start();
            timeoutHandler = new Handler(timeoutThread.getLooper());
        }
        return timeoutHandler;
    }

    @Override
    public void execute(final UseCase useCase) {
        HandlerThread thread = new HandlerThread(useCase.getName());
        thread.start();
        threads.put(useCase, thread);
        useCase.setMyLooper(thread.getLooper());

        if (useCase.hasTimeout()) {
            // The use case is the message token, so cancel removes exactly its pending timeout.
            // The deadline is on the uptime clock: posted at uptime 100000 with a 5000 ms timeout,
            // it fires at 105000.
            getTimeoutHandler().postAtTime(new Runnable() {
                @Override
                public void run() {
                    if (useCase.isRunning()) {
                        UseCaseLog.log("LooperUseCaseExecutor", useCase, "timeout after " + useCase.getTimeout() + " ms");
                        useCase.cancel(true);
                    }
                }
            }, useCase, SystemClock.uptimeMillis() + useCase.getTimeout());
        }

        new Handler(thread.getLooper()).post(useCase);
    }

    @Override
    public void cancel(UseCase useCase, boolean mayInterruptIfRunning) {
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(useCase);
        }
        // Removing the entry makes a second cancel of the same use case return at the next check.
        HandlerThread thread = threads.remove(useCase);
        if (thread == null) {
            return;
        }
        // Messages already due still run; nothing posted later does.
        thread.quitSafely();
        if (mayInterruptIfRunning && thread != Thread.currentThread()) {
            thread.interrupt();
        }
    }
}
