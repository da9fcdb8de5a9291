/*
 * Runs one background task once, through the states PENDING, RUNNING and FINISHED, and delivers
 * its results to listeners on a chosen return looper. Callers set the return looper, executor and
 * timeout while the task is pending, then call execute(), which fills in defaults, marks the task
 * running and hands itself, as a Runnable, to the executor. run() calls the subclass's process(),
 * which reports through publishSuccess and publishUpdate and ends with publishComplete or
 * publishError. Both of those end in finish(), which sets FINISHED once, cancels the coroutine
 * job, stops the executor and calls onFinished. Callbacks are posted only while the task is
 * running, so nothing is delivered after it finishes.
 */
package com.welriria.core.domain.usecase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

@Deprecated
@SuppressWarnings("unused")
public abstract class UseCase implements Runnable {

    private static final String TAG = "UseCase";

    /**
     * Used by the one-argument constructor; with it a subclass named Foo gets the name
     * UseCase-Foo-1.
     */
    public static final int DEFAULT_USE_CASE_ID = 1;
    public static final int DEFAULT_TIMEOUT = 35_000;
    /**
     * Any timeout of zero or below, including this one, makes hasTimeout() return false.
     */
    public static final int DEFAULT_INFINITE_TIMEOUT = -1;

    /**
     * Looper whose thread runs the listener callbacks; it can change only while the task is
     * pending, and execute() always leaves it non-null before the task starts running.
     */
    private Looper returnLooper;
    /**
     * Written once through setMyLooper, whatever the status; in this class it is read only for the
     * log line in run().
     */
    private Looper myLooper;
    private final Context context;
    /**
     * Rebuilt on every setReturnLooper call, and null while the return looper is null, which makes
     * canPost() false.
     */
    private ReturnHandler returnHandler;
    private final String name;
    private final int id;
    private int timeout = DEFAULT_TIMEOUT;

    private UseCaseExecutor executor;

    /**
     * Atomic so the worker and return threads read a current state; finish() relies on getAndSet
     * to run its one-time steps just once.
     */
    private final AtomicReference<Status> status;
    /**
     * Set only by cancel() and never reset; finish() passes it on to onFinished.
     */
    private final AtomicBoolean cancelled;

    /**
     * Cancelled in finish(), so coroutines launched in useCaseScope stop when the task finishes;
     * coroutineContext and useCaseScope both use the main dispatcher under this job.
     */
    @Deprecated
    protected final Job job;
    @Deprecated
    protected final CoroutineContext coroutineContext;
    @Deprecated
    protected final CoroutineScope useCaseScope;

    private OnSuccessListener onSuccessListener;
    private OnUpdateListener onUpdateListener;
    private OnErrorListener onErrorListener;
    private OnCompletedListener onCompletedListener;

    /**
     * States only move forward in this class: PENDING to RUNNING in execute(Looper,
     * UseCaseExecutor), and any state to FINISHED in finish().
     */
    private enum Status {
        PENDING,
        RUNNING,
        FINISHED;

        public boolean isPending() {
            return this == PENDING;
        }

        public boolean isRunning() {
            return this == RUNNING;
        }

        public boolean isFinished() {
            return this == FINISHED;
        }
    }

    public UseCase(Context context) {
        this(DEFAULT_USE_CASE_ID, context);
    }

    public UseCase(int id, Context context) {
        this.id = id;
        this.context = context;
        this.name = "UseCase-" + getClass().getSimpleName() + "-" + id;
        this.executor = null;
        this.status = new AtomicReference<>(Status.PENDING);
        this.cancelled = new AtomicBoolean(false);

        this.job = JobKt.Job(null);
        this.coroutineContext = job.plus(Dispatchers.getMain());
        this.useCaseScope = CoroutineScopeKt.CoroutineScope(job.plus(Dispatchers.getMain()));
    }

    /**
     * Passing null clears the return handler; execute(Looper, UseCaseExecutor) also calls this,
     * before the task leaves PENDING.
     */
    public synchronized void setReturnLooper(@Nullable Looper looper) throws IllegalStateException {
        if (!isPending()) {
            throw new IllegalStateException("Cannot set looper: use case has already been started (looper can be initialized only before use case execution)");
        }

        this.returnLooper = looper;
        returnHandler = (returnLooper == null) ? null : new ReturnHandler(returnLooper);
    }

    public synchronized void setExecutor(UseCaseExecutor executor) {
        if (!isPending()) {
            throw new IllegalStateException("Cannot set executor: use case has already been started (executor can be initialized only before use case execution)");
        }
        this.executor = executor;
    }

    /**
     * Allowed only once, whatever the status: a second call throws even with the same looper.
     */
    synchronized void setMyLooper(Looper myLooper) throws IllegalStateException {
        if (this.myLooper != null) {
            throw new IllegalStateException("Cannot set looper: the looper has already been initialized (a looper can be initialized only once)");
        }
        this.myLooper = myLooper;
    }

    protected Looper getMyLooper() {
        return myLooper;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        if (!isPending()) {
            throw new IllegalStateException("Cannot set timeout: use case has already been started (timeout can be initialized only before use case execution)");
        }
        this.timeout = timeout;
    }

    /**
     * Example: the default 35_000 gives true, while DEFAULT_INFINITE_TIMEOUT (-1) or 0 gives
     * false.
     */
    public boolean hasTimeout() {
        return timeout > 0;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Picks the return looper in order: the one set by setReturnLooper, else the calling thread's
     * looper, else the main looper; a call from a plain worker thread with none set therefore
     * delivers callbacks on the main thread. A missing executor falls back to the
     * LooperUseCaseExecutor singleton.
     */
    public final synchronized void execute() throws IllegalStateException {
        Looper myLooper = Looper.myLooper();
        Looper returnLooper = this.returnLooper;

        if (returnLooper != null) {
            myLooper = returnLooper;
        } else if (myLooper == null) {
            myLooper = Looper.getMainLooper();
        }

        UseCaseExecutor executor = this.executor;
        if (executor == null) {
            executor = LooperUseCaseExecutor.getInstance();
        }

        execute(myLooper, executor);
    }

    /**
     * The executor and return looper are stored before the status changes because setReturnLooper
     * throws once the task is not pending; a null looper is rejected only after being stored,
     * leaving the task PENDING with a null handler and the given executor.
     */
    public final synchronized void execute(Looper returnLooper, UseCaseExecutor executor) throws IllegalStateException {
        if (!isPending()) {
            throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
        }

        this.executor = executor;
        this.setReturnLooper(returnLooper);

        if (returnLooper == null) {
            throw new IllegalStateException("Cannot execute task: the task requires a looper");
        }

        // RUNNING is set before the hand-off so canPost() and cancel() already see a running task
        // even if the executor runs it at once on this thread.
        status.set(Status.RUNNING);
        executor.execute(this);
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    /**
     * Does nothing unless the task is running. The flag is set first so onFinished gets true, and
     * the InterruptedException error is posted while still running; publishError then finishes the
     * task, which calls executor.cancel a second time, with true.
     */
    public final void cancel(boolean mayInterruptIfRunning) {
        if (isRunning()) {
            cancelled.set(true);
            executor.cancel(this, mayInterruptIfRunning);
            publishError(new InterruptedException());
        }
    }

    public boolean isPending() {
        return status.get().isPending();
    }

    public boolean isRunning() {
        return status.get().isRunning();
    }

    public boolean isFinished() {
        return status.get().isFinished();
    }

    public boolean isCancelled() {
        return cancelled.get();
    }

    public void setOnSuccessListener(OnSuccessListener onSuccessListener) {
        this.onSuccessListener = onSuccessListener;
    }

    public void setOnUpdateListener(OnUpdateListener onUpdateListener) {
        this.onUpdateListener = onUpdateListener;
    }

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    public void setOnCompletedListener(OnCompletedListener onCompletedListener) {
        this.onCompletedListener = onCompletedListener;
    }

    @Deprecated
    public void setOnSuccessUpdateErrorCompletedListener(final OnSuccessUpdateErrorAndCompleteListeners listeners) {
        this.onSuccessListener = new OnSuccessListener() {
            @Override
            public void onSuccess(UseCase useCase, UseCaseResult result) {
                listeners.onSuccess(useCase, result);
            }
        };

        this.onUpdateListener = new OnUpdateListener() {
            @Override
            public void onUpdate(UseCase useCase, UseCaseResult update) {
                listeners.onUpdate(useCase, update);
            }
        };

        this.onErrorListener = new OnErrorListener() {
            @Override
            public void onError(UseCase useCase, Exception error) {
                listeners.onError(useCase, error);
            }
        };

        this.onCompletedListener = new OnCompletedListener() {
            @Override
            public void onComplete(UseCase useCase) {
                listeners.onComplete(useCase);
            }
        };
    }

    public OnSuccessListener getOnSuccessListener() {
        return onSuccessListener;
    }

    public OnUpdateListener getOnUpdateListener() {
        return onUpdateListener;
    }

    public OnErrorListener getOnErrorListener() {
        return onErrorListener;
    }

    public OnCompletedListener getOnCompletedListener() {
        return onCompletedListener;
    }

    /**
     * True only while RUNNING with a return handler whose looper thread is still alive, so
     * publishing before execute(), after finish(), or once the return thread has ended drops the
     * callback.
     */
    private boolean canPost() {
        return isRunning() && (returnHandler != null) && (returnHandler.getLooper() != null) && (returnHandler.getLooper().getThread() != null) && (returnHandler.getLooper().getThread().isAlive());
    }

    /**
     * Leaves the status unchanged, so several successes may be posted; the task keeps running
     * until publishComplete or publishError.
     */
    protected void publishSuccess(UseCaseResult result) {
        UseCaseLog.log(TAG, this, "publish success");
        if (canPost()) {
            returnHandler.postSuccess(this, result);
        }
    }

    protected void publishUpdate(UseCaseResult result) {
        UseCaseLog.log(TAG, this, "publish update");
        if (canPost()) {
            returnHandler.postUpdate(this, result);
        }
    }

    /**
     * Posting and finishing under one lock means that when an error and a completion race, the
     * first posts and sets FINISHED and the second fails canPost(), so listeners get just one
     * final callback.
     */
    protected void publishError(Exception error) {
        UseCaseLog.log(TAG, this, "publish error and finish");
        synchronized (this) {
            if (canPost()) {
                returnHandler.postError(this, error);
            }
            finish();
        }
    }

    protected void publishComplete() {
        UseCaseLog.log(TAG, this, "publish complete and finish");
        synchronized (this) {
            if (canPost()) {
                returnHandler.postCompleted(this);
            }
            finish();
        }
    }

    /**
     * The job is cancelled on every call, but the status swap lets only the first call stop the
     * executor and run onFinished; later calls find FINISHED already set.
     */
    private void finish() {
        job.cancel(null);
        if (!status.getAndSet(Status.FINISHED).isFinished()) {
            executor.cancel(this, true);
            onFinished(isCancelled());
        }
    }

    /**
     * Runs once, on whichever thread finished the task rather than on the return looper; the flag
     * reports whether cancel() had been called by then.
     */
    protected void onFinished(boolean cancelled) {
        // Hook for subclasses
    }

    /**
     * Logs the thread ids, then runs process(). A normal return publishes nothing, so unless
     * process() calls publishComplete or publishError the task stays RUNNING; any thrown exception
     * becomes an error callback and finishes the task.
     */
    @Override
    public void run() {
        long threadId = Thread.currentThread().getId();
        Looper looper = Looper.myLooper();

        Long looperThreadId = (looper == null || looper.getThread() == null) ? null : looper.getThread().getId();
        Long myLooperThreadId = (getMyLooper() == null || getMyLooper().getThread() == null) ? null : getMyLooper().getThread().getId();

        // Not null-checked: execute() refuses a null return looper before handing the task to the
        // executor.
        Long returnLooperThreadId = returnLooper.getThread().getId();
        UseCaseLog.log(TAG, this, "Start 'run'. In thread [" + threadId + "], looper [" + looperThreadId + "], my looper [" + myLooperThreadId + "] // return looper [" + returnLooperThreadId + "]");

        try {
            process();
        } catch (InterruptedException e) {
            UseCaseLog.log(TAG, this, "Use cas was interrupted (it can be manually canceled)");
            publishError(e);
        } catch (Exception e) {
            UseCaseLog.log(TAG, this, "Some error occurs at use case execution");
            publishError(e);
        } catch (Throwable e) {
            UseCaseLog.log(TAG, this, "Some unknown error occurs at use case execution");
            // Throwables that are not Exceptions, such as an Error, reach the error listener as a
            // null error.
            publishError(null);
        }
    }

    /**
     * Called from run() on whichever thread the executor uses; throwing InterruptedException or
     * any other exception ends the task with an error.
     */
    protected abstract void process() throws InterruptedException;

    /**
     * Each post reads the listener when its runnable runs on the return looper, not when posting,
     * so a listener set or cleared in between decides delivery; a null listener drops the
     * callback.
     */
    private static class ReturnHandler extends Handler {

        ReturnHandler(Looper looper) {
            super(looper);
        }

        void postSuccess(final UseCase useCase, final UseCaseResult useCaseResult) {
            post(new Runnable() {
                @Override
                public void run() {
                    final OnSuccessListener onSuccessListener = useCase.getOnSuccessListener();
                    if (onSuccessListener != null) {
                        onSuccessListener.onSuccess(useCase, useCaseResult);
                    }
                }
            });
        }

        void postUpdate(final UseCase useCase, final UseCaseResult useCaseResult) {
            post(new Runnable() {
                @Override
                public void run() {
                    final OnUpdateListener onUpdateListener = useCase.getOnUpdateListener();
                    if (onUpdateListener != null) {
                        onUpdateListener.onUpdate(useCase, useCaseResult);
                    }
                }
            });
        }

        void postError(final UseCase useCase, final Exception exception) {
            post(new Runnable() {
                @Override
                public void run() {
                    final OnErrorListener onErrorListener = useCase.getOnErrorListener();
                    if (onErrorListener != null) {
                        onErrorListener.onError(useCase, exception);
                    }
                }
            });
        }

        void postCompleted(final UseCase useCase) {
            post(new Runnable() {
                @Override
                public void run() {
                    final OnCompletedListener onCompletedListener = useCase.getOnCompletedListener();
                    if (onCompletedListener != null) {
                        onCompletedListener.onComplete(useCase);
                    }
                }
            });
        }
    }

    @FunctionalInterface
    public interface OnCompletedListener {
        void onComplete(UseCase useCase);
    }

    @FunctionalInterface
    public interface OnUpdateListener {
        void onUpdate(UseCase useCase, UseCaseResult useCaseResult);
    }

    @FunctionalInterface
    public interface OnSuccessListener {
        void onSuccess(UseCase useCase, UseCaseResult useCaseResult);
    }

    @FunctionalInterface
    public interface OnErrorListener {
        void onError(UseCase useCase, Exception error);
    }

    @Deprecated
    public interface OnSuccessUpdateErrorAndCompleteListeners {
        void onSuccess(UseCase useCase, UseCaseResult useCaseResult);

        void onUpdate(UseCase useCase, UseCaseResult useCaseResult);

        void onError(UseCase useCase, Exception error);

        void onComplete(UseCase useCase);
    }
}
