// Stand-in for ThirtyInch (net.grandcentrix.thirtyinch:thirtyinch, not served by any registry):
// the presenter base class with its lifecycle (created, view attached, view detached, destroyed).
// TiActivity, TiFragment and TiDialogFragment drive it from their own lifecycle.
package net.grandcentrix.thirtyinch

/**
 * A presenter lives longer than the view it talks to: it is created once, gets its view attached
 * when the view starts and detached when it stops, and is destroyed with its owner. [view] is the
 * attached view, or null while none is attached.
 */
abstract class TiPresenter<V : TiView> {

    private enum class State {
        INITIALIZED,
        VIEW_DETACHED,
        VIEW_ATTACHED,
        DESTROYED
    }

    @Volatile
    private var state: State = State.INITIALIZED

    /** The attached view, null while no view is attached. */
    @Volatile
    var view: V? = null
        private set

    val isViewAttached: Boolean
        get() = view != null

    /** Moves the presenter from INITIALIZED to created (no view yet) and calls [onCreate]. */
    fun create() {
        if (state != State.INITIALIZED) return
        state = State.VIEW_DETACHED
        onCreate()
    }

    /**
     * Attaches [view] and calls [onAttachView]. The presenter must have been created and not yet
     * destroyed; attaching the same view again does nothing, another one while attached fails.
     */
    fun attachView(view: V) {
        check(state != State.DESTROYED) { "The presenter is destroyed, a view can no longer be attached" }
        check(state != State.INITIALIZED) { "The presenter is not created, call create() first" }
        val current = this.view
        if (current === view) return
        check(current == null) { "A view is already attached, call detachView() first" }
        this.view = view
        state = State.VIEW_ATTACHED
        onAttachView(view)
    }

    /** Calls [onDetachView] (the view is still reachable there) and then forgets the view. */
    fun detachView() {
        if (state != State.VIEW_ATTACHED) return
        onDetachView()
        view = null
        state = State.VIEW_DETACHED
    }

    /** Detaches a still attached view, then calls [onDestroy]; afterwards nothing can attach. */
    fun destroy() {
        if (state == State.INITIALIZED || state == State.DESTROYED) return
        detachView()
        state = State.DESTROYED
        onDestroy()
    }

    protected open fun onCreate() {}

    protected open fun onAttachView(view: V) {}

    protected open fun onDetachView() {}

    protected open fun onDestroy() {}
}
