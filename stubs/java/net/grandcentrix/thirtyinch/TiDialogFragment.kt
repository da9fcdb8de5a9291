// Stand-in for ThirtyInch, net.grandcentrix.thirtyinch:thirtyinch (not served by any registry):
// an androidx DialogFragment that owns a TiPresenter and drives it from its own lifecycle.
package net.grandcentrix.thirtyinch

import android.os.Bundle
import androidx.fragment.app.DialogFragment

/**
 * The presenter comes from [providePresenter] and is created in [onCreate], gets [provideView]
 * (this dialog fragment) attached in [onStart], detached in [onStop] and is destroyed in [onDestroy].
 */
abstract class TiDialogFragment<P : TiPresenter<V>, V : TiView> : DialogFragment() {

    /** The presenter of this dialog fragment, available from [onCreate] on. */
    lateinit var presenter: P
        private set

    /** Makes the presenter; called once, in [onCreate]. */
    abstract fun providePresenter(): P

    /** The view given to the presenter: this dialog fragment, which must implement V. */
    @Suppress("UNCHECKED_CAST")
    open fun provideView(): V = this as V

    /**
     * Each dialog fragment instance makes its own presenter here, unlike ThirtyInch, which by
     * default keeps the presenter across a configuration change.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = providePresenter()
        presenter.create()
    }

    override fun onStart() {
        super.onStart()
        presenter.attachView(provideView())
    }

    override fun onStop() {
        presenter.detachView()
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::presenter.isInitialized) presenter.destroy()
    }
}
