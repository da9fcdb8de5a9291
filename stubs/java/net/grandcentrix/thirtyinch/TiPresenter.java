// Stand-in for ThirtyInch, net.grandcentrix.thirtyinch:thirtyinch (not served by any registry):
// the presenter base class with its lifecycle (created, view attached, view detached, destroyed).
// TiActivity, TiFragment and TiDialogFragment drive it from their own lifecycle.
// Written in Java like the real one: Kotlin presenters call getView()/isViewAttached() and also
// the property forms view/isViewAttached, both directly and through the Java LoadingMvpPresenter;
// only a Java class offers all four to all of them.
package net.grandcentrix.thirtyinch;

import androidx.annotation.Nullable;

/**
 * A presenter lives longer than the view it talks to: it is created once, gets its view attached
 * when the view starts and detached when it stops, and is destroyed with its owner.
 */
public abstract class TiPresenter<V extends TiView> {

    private enum State {
        INITIALIZED,
        VIEW_DETACHED,
        VIEW_ATTACHED,
        DESTROYED
    }

    private volatile State state = State.INITIALIZED;

    private volatile V view;

    /** The attached view, null while no view is attached. */
    @Nullable
    public V getView() {
        return view;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    /** Moves the presenter from INITIALIZED to created (no view yet) and calls {@link #onCreate()}. */
    public final void create() {
        if (state != State.INITIALIZED) return;
        state = State.VIEW_DETACHED;
        onCreate();
    }

    /**
     * Attaches the view and calls {@link #onAttachView}. The presenter must have been created and
     * not yet destroyed; attaching the same view again does nothing, another one while attached fails.
     */
    public final void attachView(V view) {
        if (state == State.DESTROYED) {
            throw new IllegalStateException("The presenter is destroyed, a view can no longer be attached");
        }
        if (state == State.INITIALIZED) {
            throw new IllegalStateException("The presenter is not created, call create() first");
        }
        V current = this.view;
        if (current == view) return;
        if (current != null) {
            throw new IllegalStateException("A view is already attached, call detachView() first");
        }
        this.view = view;
        state = State.VIEW_ATTACHED;
        onAttachView(view);
    }

    /** Calls {@link #onDetachView()} (the view is still reachable there) and then forgets the view. */
    public final void detachView() {
        if (state != State.VIEW_ATTACHED) return;
        onDetachView();
        view = null;
        state = State.VIEW_DETACHED;
    }

    /** Detaches a still attached view, then calls {@link #onDestroy()}; afterwards nothing can attach. */
    public final void destroy() {
        if (state == State.INITIALIZED || state == State.DESTROYED) return;
        detachView();
        state = State.DESTROYED;
        onDestroy();
    }

    /**
     * These hooks work whether or not an override calls super, unlike ThirtyInch, whose presenter
     * throws SuperNotCalledException when an override of a lifecycle callback skips the super
     * call.
     */
    protected void onCreate() {
    }

    protected void onAttachView(V view) {
    }

    protected void onDetachView() {
    }

    protected void onDestroy() {
    }
}
