package com.welriria.core.presentation.base;

import androidx.annotation.Nullable;

/**
 * View, which provides abilities to refreshing data
 * @param <T> Data type from presenter
 */
public interface LoadingRefreshMvpView<T> extends LoadingMvpView<T> {

    /**
     * Invoke when too frequent refresh attempts were made
     */
    void showRefreshCanceled();
    /**
     * Invoke when refresh action finish without any changes in data
     */
    void hideRefreshLoading();
    /**
     * Show new data
     * @param data Data loaded from presenter
     */
    void showRefreshContent(@Nullable T data);
    /**
     * Show error to user without data
     */
    void showRefreshError();
}
