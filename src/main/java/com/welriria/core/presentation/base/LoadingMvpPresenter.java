package com.welriria.core.presentation.base;

import android.content.Context;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.welriria.core.data.exception.NetworkConnectionException;
import com.welriria.core.data.exception.TimeoutException;
import com.welriria.core.presentation.DefaultErrorMessageFactory;
import com.welriria.core.presentation.ErrorMessage;
import com.welriria.core.presentation.ErrorMessageFactory;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Objects;

/**
 * Provides abstract presenter, which extends {@link com.welriria.core.presentation.base.BaseTiPresenter} and provides abilities to load data
 *
 * @param <T> Data type from view
 * @param <V> View class with data.
 */
public abstract class LoadingMvpPresenter<T, V extends LoadingMvpView<T>> extends BaseTiPresenter<V> {

    /**
     * Source-retained int constants, so the status is stored and compared as a plain int; values
     * outside the set are caught only by lint.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({DEFAULT, LOADING, ERROR, SUCCESS})
    public @interface Status {}
    public static final int DEFAULT = 0;
    public static final int LOADING = 1;
    public static final int ERROR = 2;
    public static final int SUCCESS = 3;

    /**
     * Load data logic. Provide update view with new data through {@link com.welriria.core.presentation.base.LoadingMvpPresenter#success(Object)}
     */
    @SuppressWarnings("unchecked")
    protected abstract void loadData();

    /**
     * Error message factory instance
     */
    private final ErrorMessageFactory errorMessageFactory;

    /**
     * Current load status
     */
    private int status = DEFAULT;
    /**
     * Stays null until the first success or a changed update; error() leaves it as it was.
     */
    @Nullable
    private T data = null;
    /**
     * Kept so that a view attached later can rebuild the same error message; it is only set while
     * the status is not SUCCESS.
     */
    private Exception exception;

    /**
     * Constructor
     *
     * @param context Context
     */
    public LoadingMvpPresenter(Context context) {
        super(context);
        errorMessageFactory = new DefaultErrorMessageFactory();
    }

    /**
     * Replays the current state on every attach, so a view that was recreated gets back the last
     * content, loader or error without a new request. Only DEFAULT starts a load, which makes the
     * first attach the one that triggers loading.
     */
    @Override
    protected void onAttachView(V view) {
        super.onAttachView(view);
        switch (status) {
            case SUCCESS:
                getView().showContent(data);
                break;
            case LOADING:
                getView().showLoading();
                break;
            case ERROR:
                parseErrorException(exception);
                break;
            default:
                // The status is set to LOADING before loadData(), so a result that arrives
                // synchronously is not overwritten by the loader afterwards.
                loading();
                loadData();
                break;
        }
    }
    /**
     * Get loaded data
     *
     * @return Loaded data or null
     */
    @Nullable
    public T getData() {
        return data;
    }

    /**
     * Get current loading status
     *
     * @return one of {@link com.welriria.core.presentation.base.LoadingMvpPresenter#DEFAULT}, {@link com.welriria.core.presentation.base.LoadingMvpPresenter#LOADING}, {@link com.welriria.core.presentation.base.LoadingMvpPresenter#ERROR} or {@link com.welriria.core.presentation.base.LoadingMvpPresenter#SUCCESS}
     */
    @Status
    public int getStatus() {
        return status;
    }

    /**
     * Reload data
     */
    public void reload() {
        // Always starts a new load, whatever the current status, and the loader is shown even when
        // content is already visible.
        loading();
        loadData();
    }

    /**
     * Data loaded successfully
     *
     * @param newData New data
     * @param e Exception. The parameter isn't using. May be null
     * @deprecated The exception parameter is ignored, use {@link #success(Object)}
     */
    @Deprecated
    protected final void success(@Nullable T newData, Exception e) {
        success(newData, true);
    }
    /**
     * Data loaded successfully
     *
     * @param newData New data
     */
    protected final void success(@Nullable T newData) {
        success(newData, true);
    }
    /**
     * Data loaded successfully
     *
     * @param newData New data
     * @param updateView Set {@code true} to send {@code newData} to view by {@link LoadingMvpView#showContent(Object)} method or {@code false} if no
     */
    protected void success(@Nullable T newData, boolean updateView) {
        // Status and data are stored even without a view, so onAttachView can show them later;
        // updateView false only skips the immediate showContent call.
        status = SUCCESS;
        data = newData;
        if (isViewAttached() && updateView) {
            getView().showContent(data);
        }
    }
    /**
     * Data updating (If no changes =&gt; don't show loader or content)
     *
     * @param newData New data
     */
    protected void update(@Nullable T newData) {
        update(newData, false);
    }
    /**
     * Data updating
     *
     * @param newData New data
     * @param forceUpdate Force set data on view, although data not changed
     */
    protected void update(@Nullable T newData, boolean forceUpdate) {
        // The status becomes SUCCESS even when nothing changed, so a later error() is ignored.
        status = SUCCESS;
        // Equal data does nothing unless forced. For example, an update with an equal list after a
        // success leaves the view untouched.
        if (hasChanges(newData) || forceUpdate) {
            data = newData;
            if (isViewAttached()) {
                getView().showContentUpdated(data);
            }
        }
    }
    /**
     * Data loading failed. Parsing error and send it to view
     *
     * @param e Received exception
     */
    protected void error(Exception e) {
        // Once any data has loaded, later errors are dropped entirely, both from the state and
        // from the view, so the content shown earlier stays on screen.
        if (getStatus() != SUCCESS) {
            status = ERROR;
            exception = e;
            parseErrorException(exception);
        }
    }
    /**
     * Invoked before data start loading
     */
    protected void loading() {
        status = LOADING;
        if (isViewAttached()) {
            getView().showLoading();
        }
    }

    /**
     * Comparison the received data with saved data
     *
     * @param newData New data
     * @return {@code true} if "new data" not equals "saved data"
     */
    protected final boolean hasChanges(@Nullable T newData) {
        // Uses null-safe equals, so null against null counts as unchanged and null against a value
        // counts as changed; it relies on T implementing equals.
        return !Objects.equals(data, newData);
    }

    /**
     * Send the error message for the received exception to view through
     * {@link #showErrorMessage(Throwable)}
     *
     * @param throwable The exception
     */
    private void parseErrorException(Throwable throwable) {
        showErrorMessage(throwable);
    }
    /**
     * Whether throwable required tap to retry error message
     *
     * @param throwable The exception
     * @return {@code true} if throwable derive from {@link NetworkConnectionException} or {@link TimeoutException}
     */
    protected final boolean isTapToRetryErrorRequired(Throwable throwable) {
        // Only these two types get the retry variant; every other throwable, including null, gets
        // the plain error.
        return throwable instanceof NetworkConnectionException || throwable instanceof com.welriria.core.data.exception.TimeoutException;
    }
    /**
     * Show error view with given message
     *
     * @param throwable The exception
     */
    protected void showErrorMessage(Throwable throwable) {
        // The message is built even when no view is attached, so the factory runs for every error.
        final ErrorMessage message = errorMessageFactory.create(getContext(), throwable);
        if (isTapToRetryErrorRequired(throwable)) {
            if (isViewAttached()) {
                getView().showTapToRefreshError(message.getMessage());
            }
        } else {
            if (isViewAttached()) {
                getView().showError(message.getMessage());
            }
        }
    }

}
