package com.welriria.core.presentation.base;

import androidx.annotation.Nullable;

import net.grandcentrix.thirtyinch.TiView;

/**
 * View, which provides abilities to work with asynchronous tasks. Presenter implementation can have next statuses:
 * <br />Loading (Show loader)
 * <br />Content loaded (Show content)
 * <br />Error loading (Show instantly or after repeat again)
 *
 * @param <T> Data type from presenter
 */
public interface LoadingMvpView<T> extends TiView {

    /**
     * Show loader
     */
    void showLoading();
    /**
     * Show data
     *
     * @param data Data loaded from presenter
     */
    void showContent(@Nullable T data);
    /**
     * Show updated data
     *
     * @param data Data loaded from presenter
     */
    void showContentUpdated(@Nullable T data);
    /**
     * Show error with message
     *
     * @param message Error message
     */
    void showError(String message);
    /**
     * Show error with tap to repeat action with message
     *
     * @param message Error message
     */
    void showTapToRefreshError(String message);
}
