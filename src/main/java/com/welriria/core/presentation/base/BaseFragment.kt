/*
 * Fragment base that tells a hosting activity implementing the listener each time it resumes,
 * tracks whether it is in the foreground, and holds a force-logout listener registered from resume
 * until pause. An unconsumed force-logout broadcast triggers navigation through the injected
 * navigator.
 */
package com.welriria.core.presentation.base

import androidx.fragment.app.Fragment
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.kodein
import org.kodein.di.generic.instance

open class BaseFragment : Fragment(), KodeinAware {

    override val kodein by kodein()
    var isForeground = false
        private set

    override fun onResume() {
        super.onResume()
        // The host is notified before isForeground turns true, so it still reads false during the
        // callback.
        fragmentResumed()
        isForeground = true
        forceLogoutManager = ForceLogoutManager.getInstance(requireContext())
        forceLogoutManager?.registerReceiver(forceLogoutBroadcastListener)
    }

    private fun fragmentResumed() {
        // The cast targets BaseMvpFragment's listener, not the one nested here; a host that
        // implements neither is simply not told.
        val fragmentListener = activity as? BaseMvpFragment.OnFragmentListener
        fragmentListener?.onFragmentResumed(this)
    }

    override fun onPause() {
        super.onPause()
        isForeground = false
        forceLogoutManager?.unregisterReceiver(forceLogoutBroadcastListener)
    }

    //** Navigation */

    private val forceLogoutNavigator: ForceLogoutNavigator by instance(tag = "DI_FORCE_LOGOUT_NAVIGATOR")
    private var forceLogoutManager: ForceLogoutManager? = null
    private val forceLogoutBroadcastListener =
        object : ForceLogoutManager.ForceLogoutBroadcastReceiver() {
            override fun onForceLogoutExecuted(consumed: Boolean): Boolean {
                return if (!consumed) {
                    forceLogoutNavigator.navigateAfterForceLogout(context!!)
                    true
                } else consumed
            }
        }

    interface OnFragmentListener {
        fun onFragmentResumed(fragment: Fragment)
    }

}
