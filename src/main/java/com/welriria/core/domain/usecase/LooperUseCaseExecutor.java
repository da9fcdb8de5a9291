package com.welriria.core.domain.usecase;

import android.os.Handler;
import android.os.HandlerThread;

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

    private static volatile LooperUseCaseExecutor instance;

    private final Map<UseCase, HandlerThread> threads = new ConcurrentHashMap<>();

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

    @Override
    public void execute(final UseCase useCase) {
        HandlerThread thread = new HandlerThread(useCase.getName());
        thread.start();
        threads.put(useCase, thread);
        useCase.setMyLooper(thread.getLooper());

        Handler handler = new Handler(thread.getLooper());
        handler.post(useCase);
        if (useCase.hasTimeout()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    UseCaseLog.log("LooperUseCaseExecutor", useCase, "timeout");
                    useCase.cancel(true);
                }
            }, useCase.getTimeout());
        }
    }

    @Override
    public void cancel(UseCase useCase, boolean mayInterruptIfRunning) {
        HandlerThread thread = threads.remove(useCase);
        if (thread == null) {
            return;
        }
        // Messages already queued still run; nothing posted later does.
        thread.quitSafely();
        if (mayInterruptIfRunning && thread != Thread.currentThread()) {
            thread.interrupt();
        }
    }
}
