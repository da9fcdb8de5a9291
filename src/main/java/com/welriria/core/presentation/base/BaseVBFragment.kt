/*
 * Base fragment that inflates a subclass-supplied view binding and keeps it only between
 * onCreateView and onDestroyView. While resumed, it tells a listening activity and registers a
 * force-logout receiver with the shared ForceLogoutManager; onPause unregisters it, so only
 * resumed fragments get the notice. The receiver navigates through the injected navigator unless a
 * newer receiver already consumed the broadcast.
 */
package com.welriria.core.presentation.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.kodein
import org.kodein.di.generic.instance

abstract class BaseVBFragment<T: ViewBinding> : Fragment(), KodeinAware {

    override val kodein by kodein()
    private var _binding: T? = null
    /**
     * Throws when read before onCreateView or after onDestroyView, because _binding is null then.
     */
    val binding: T get() = _binding!!

    private val forceLogoutNavigator by instance<ForceLogoutNavigator>(tag = "DI_FORCE_LOGOUT_NAVIGATOR")
    private var forceLogoutManager: ForceLogoutManager? = null
    private val forceLogoutBroadcastListener = object : ForceLogoutManager.ForceLogoutBroadcastReceiver() {
        override fun onForceLogoutExecuted(consumed: Boolean): Boolean {
            var broadcastConsumed = consumed

            // When several resumed fragments use this receiver, the newest one asked navigates and
            // later ones see consumed as true and skip.
            if (!broadcastConsumed) {
                forceLogoutNavigator.navigateAfterForceLogout(context!!)
                broadcastConsumed = true
            }

            return broadcastConsumed
        }
    }
    var isForeground = false
        private set

    abstract fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean): T

    override fun onResume() {
        super.onResume()
        fragmentResumed()
        isForeground = true
        // The manager is one per process, so every resumed fragment lands in the same receiver
        // list.
        forceLogoutManager = ForceLogoutManager.getInstance(requireContext())
        forceLogoutManager?.registerReceiver(forceLogoutBroadcastListener)
    }

    override fun onPause() {
        super.onPause()
        isForeground = false
        forceLogoutManager?.unregisterReceiver(forceLogoutBroadcastListener)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // False because the fragment manager attaches the returned root to the container itself.
        _binding = getViewBinding(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps the destroyed view hierarchy from being held by the fragment.
        _binding = null
    }

    private fun fragmentResumed() {
        if (activity is BaseMvpFragment.OnFragmentListener) {
            (activity as BaseMvpFragment.OnFragmentListener).onFragmentResumed(this)
        }
    }

    interface OnFragmentListener {
        fun onFragmentResumed(fragment: Fragment?)
    }

}
