/*
 * An abstract activity that hosts exactly one fragment below an optional navigation bar.
 * Subclasses supply the fragment from the launching intent, and can override the bar or choose to
 * hide it.
 */
package com.welriria.uicommon.mds.components

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.welriria.core.presentation.base.BaseActivity
import com.welriria.uicommon.R

@Suppress("unused")
abstract class MDSOneFragmentActivity : BaseActivity() {
    protected lateinit var fragment: Fragment
        private set
    protected lateinit var rootContainer: ViewGroup
        private set
    protected lateinit var navigationBarContainer: FrameLayout
        private set

    /**
     * The bar is inflated lazily, only when first accessed, with the container as its layout
     * parent.
     */
    protected open val navigationBar by lazy { MDSNavigationBar.inflate(layoutInflater, navigationBarContainer) }

    protected open val isNavigationBarVisible = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mds_one_fragment)

        rootContainer = findViewById(R.id.mainRootLayout)
        navigationBarContainer = findViewById(R.id.mdsNavigationBarContainer)

        // This flag is read once, during onCreate.
        if (isNavigationBarVisible) {
            navigationBarContainer.visibility = View.VISIBLE
            navigationBarContainer.addView(navigationBar)
            setSupportActionBar(navigationBar)
        } else {
            // INVISIBLE rather than GONE, so the container still takes up its space.
            navigationBarContainer.visibility = View.INVISIBLE
        }

        val fm = supportFragmentManager
        // The fragment is created only on a fresh start. After recreation, the fragment manager
        // has already restored it into the container, so it is looked up by id, and the non-null
        // assertion throws if none is found.
        if (savedInstanceState == null) {
            fragment = getFragmentInstance(intent)
            val ft = fm.beginTransaction()
            ft.add(R.id.fragmentContainer, fragment)
            ft.commit()
        } else {
            fragment = fm.findFragmentById(R.id.fragmentContainer)!!
        }
    }

    abstract fun getFragmentInstance(intent: Intent): Fragment
}
