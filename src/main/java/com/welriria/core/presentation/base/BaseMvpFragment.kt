/*
 * Base ThirtyInch MVP fragment that injects from the closest Kodein container, tracks whether it
 * is resumed, and tells a listening host activity each time it resumes. Between onResume and
 * onPause it listens for forced logout broadcasts. When an event arrives with consumed false, it
 * navigates through the injected navigator using its context.
 */
package com.welriria.core.presentation.base

import androidx.fragment.app.Fragment
import net.grandcentrix.thirtyinch.TiFragment
import net.grandcentrix.thirtyinch.TiPresenter
import net.grandcentrix.thirtyinch.TiView
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

@Suppress("DEPRECATION")
abstract class BaseMvpFragment<P, V> : TiFragment<P, V>(), KodeinAware where P : TiPresenter<V>, V : TiView {

    /**
     * True only between onResume and onPause.
     */
    var isForeground: Boolean = false
        private set

    override val kodein by closestKodein()

    private val forceLogoutNavigator: ForceLogoutNavigator by instance(tag = "DI_FORCE_LOGOUT_NAVIGATOR")

    private var forceLogoutManager: ForceLogoutManager? = null

    override fun onResume() {
        super.onResume()

        // The host is notified before the flag is set and before the receiver is registered.
        fragmentResumed()
        isForeground = true

        // requireContext() throws if the fragment is detached.
        forceLogoutManager = ForceLogoutManager.getInstance(requireContext())
        forceLogoutManager?.registerReceiver(forceLogoutBroadcastListener)
    }

    override fun onPause() {
        super.onPause()
        isForeground = false

        forceLogoutManager?.unregisterReceiver(forceLogoutBroadcastListener)
    }

    // Notifies the hosting activity, if it listens, that this fragment was resumed
    private fun fragmentResumed() {
        (activity as? OnFragmentListener)?.onFragmentResumed(this)
    }

    /**
     * Hosting activities implement this to learn which fragment resumed; hosts without it are
     * skipped by the safe cast.
     */
    interface OnFragmentListener {
        fun onFragmentResumed(fragment: Fragment)
    }

    private val forceLogoutBroadcastListener =
        object : ForceLogoutManager.ForceLogoutBroadcastReceiver() {

            // Returns true in both branches; navigation happens only when consumed is false.
            override fun onForceLogoutExecuted(consumed: Boolean): Boolean {
                return if (consumed) {
                    true
                } else {
                    forceLogoutNavigator.navigateAfterForceLogout(context!!)
                    true
                }
            }
        }
}
