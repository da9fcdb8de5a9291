package com.welriria.core.presentation.base;

import android.content.Context;

import androidx.annotation.Nullable;

import com.welriria.core.classes.Stopwatch;

/**
 * Provides abstract presenter, which extends {@link LoadingMvpPresenter} and provides abilities
 * to load data in background. It has protection of too frequent requests
 * @param <T> Data type from view
 * @param <V> View class with data.
 */
public abstract class LoadingRefreshMvpPresenter<T, V extends LoadingRefreshMvpView<T>> extends LoadingMvpPresenter<T, V> {

    /**
     * Interval to run update action (in ms)
     */
    public static final int REFRESH_INTERVAL = 60000;

    /**
     * Duration of successful refresh action execution (in ms)
     */
    public static final int REFRESH_COMPLETE_TIMEOUT = 0;

    /**
     * Duration of unsuccessful refresh action execution (in ms)
     */
    public static final int REFRESH_CANCEL_TIMEOUT = 0;

    /**
     * Duration of error refresh action execution (in ms)
     */
    public static final int REFRESH_ERROR_TIMEOUT = 3000;

    /**
     * Null until the first refresh(), which means that first call is always allowed regardless of
     * status.
     */
    private Stopwatch stopwatch;
    private boolean fromRefresh = false;

    /**
     * Constructor
     * @param context Context
     */
    public LoadingRefreshMvpPresenter(Context context) {
        super(context);
        fromRefresh = false;
        stopwatch = null;
    }

    /**
     * Detect can send request to refresh data or nor
     * @return {@code true} if refresh interval passed and view ready to receive "refresh" command
     */
    public boolean canRefresh() {
        // Besides the first call, a refresh is allowed only after loading has finished (SUCCESS or
        // ERROR) and more than getRefreshTimeout() ms have passed. With the default of 60000, a
        // second refresh at 59 s is canceled.
        return stopwatch == null || ((getStatus() == SUCCESS || getStatus() == ERROR) && stopwatch.getElapsedTime() > getRefreshTimeout());
    }
    /**
     * When refresh is allowed but the status is DEFAULT or LOADING, it does nothing at all: no
     * load and no cancel callback, although the stopwatch is still created.
     */
    public void refresh() {
        if (canRefresh()) {
            if (stopwatch == null) {
                stopwatch = new Stopwatch();
            }
            if (getStatus() == SUCCESS || getStatus() == ERROR) {
                fromRefresh = true;
                // The timer is restarted before the load, so the interval counts from when the
                // request started, not from its result.
                stopwatch.reset();
                loadData();
            }
        } else {
            if (isViewAttached()) {
                getView().showRefreshCanceled();
            }
        }
    }


    /**
     * It stays true after a refresh error, since only a success seen by an attached view clears
     * it.
     */
    protected final boolean isFromRefresh() {
        return fromRefresh;
    }
    /**
     * Data loaded successfully
     *
     * @param newData    New data
     * @param updateView Set {@code true} to send {@code newData} to view by {@link LoadingMvpView#showContent(Object)} method or {@code false} if no
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void success(@Nullable T newData, boolean updateView) {
        // A refresh result replaces the normal showContent call with the refresh callbacks; if the
        // view is detached, the flag stays set and the data is only stored.
        if (isViewAttached() && updateView && fromRefresh) {
            fromRefresh = false;
            if (hasChanges(newData)) {
                getView().showRefreshContent(newData);
            } else {
                getView().hideRefreshLoading();
            }
            // false avoids a second showContent after the refresh callback has already shown the
            // data.
            super.success(newData, false);
        } else {
            super.success(newData, updateView);
        }
    }
    /**
     * Data loading failed. Parsing error and send it to view
     *
     * @param e Received exception
     */
    @Override
    protected void error(Exception e) {
        // A failed refresh leaves the status and exception untouched, so the previous content or
        // error state is kept.
        if (fromRefresh) {
            showErrorMessage(e);
        } else {
            super.error(e);
        }
    }
    /**
     * Show error view with given message
     *
     * @param throwable The exception
     */
    @Override
    protected void showErrorMessage(Throwable throwable) {
        if (fromRefresh) {
            if (isViewAttached()) {
                getView().showRefreshError();
            }
        } else {
            super.showErrorMessage(throwable);
        }
    }

    /**
     * Get refresh timeout interval in milliseconds
     * @return Refresh interval
     */
    protected int getRefreshTimeout() {
        return REFRESH_INTERVAL;
    }
}
