// Stand-in for ThirtyInch, net.grandcentrix.thirtyinch:thirtyinch (not served by any registry):
// an AppCompatActivity that owns a TiPresenter and drives it from its own lifecycle.
package net.grandcentrix.thirtyinch

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * The presenter comes from [providePresenter] and is created in [onCreate], gets [provideView]
 * (this activity) attached in [onStart], detached in [onStop] and is destroyed in [onDestroy].
 * A recreated activity (e.g. after a configuration change) makes a new presenter.
 */
abstract class TiActivity<P : TiPresenter<V>, V : TiView> : AppCompatActivity() {

    /** The presenter of this activity, available from [onCreate] on. */
    lateinit var presenter: P
        private set

    /** Makes the presenter; called once, in [onCreate]. */
    abstract fun providePresenter(): P

    /** The view given to the presenter: this activity, which must implement V. */
    @Suppress("UNCHECKED_CAST")
    open fun provideView(): V = this as V

    /**
     * Each activity instance makes its own presenter here, unlike ThirtyInch, whose TiActivity by
     * default keeps its presenter across a configuration change.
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
