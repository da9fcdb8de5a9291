/*
 * Shows the list of what's-new entries for the running app version, and lets the user close the
 * screen or open an entry's link. On creation it records a screen visit and tells the manager that
 * the screen was shown. View creation then binds the list and attaches an adapter built from the
 * manager's items and the app version. The close menu action goes to the host activity, which
 * receives it only if it implements WhatsNewFragmentListener.
 */
package com.welriria.whatsnew.whatsnew.presentation.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.classes.SemVer
import com.welriria.core.classes.toSemVer
import com.welriria.core.extensions.versionName
import com.welriria.core.presentation.base.BaseFragment
import com.welriria.whatsnew.R
import com.welriria.whatsnew.WhatsNewNavigator
import com.welriria.whatsnew.whatsnew.domain.WhatsNewManager
import com.welriria.whatsnew.whatsnew.presentation.adapters.WhatsNewRecyclerView

import org.kodein.di.generic.instance

class WhatsNewFragment : BaseFragment() {

    companion object {
        private const val SCREEN_NAME = "WhatsNew"

        fun newInstance(): WhatsNewFragment {
            return WhatsNewFragment()
        }
    }

    interface WhatsNewFragmentListener {
        fun finishActivityByUser()
    }

    private val navigator: WhatsNewNavigator by instance("DI_WHATS_NEW_MODULE_NAVIGATOR")
    private val whatsNewManager: WhatsNewManager by instance("DI_WHATS_NEW_MODULE_MANAGER")

    /**
     * Lazy because a context exists only once the fragment is attached; it is first read when the
     * adapter is built during onCreateView.
     */
    private val appVersion: SemVer by lazy { requireContext().versionName().toSemVer() }

    private lateinit var recyclerView: RecyclerView

    /**
     * Created once per fragment instance and kept across view re-creation, so initControls
     * reassigns its click listener on each new view.
     */
    private val adapter: WhatsNewRecyclerView by lazy {
        WhatsNewRecyclerView(appVersion, whatsNewManager.items)
    }

    /**
     * Null when the host does not implement the listener; the close action is then still reported
     * as handled but does nothing.
     */
    private var activityListener: WhatsNewFragmentListener? = null

    //region lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SundioAnalytics.trackScreenVisited(requireActivity(), SCREEN_NAME)
        setHasOptionsMenu(true)
        // Runs on every creation of the fragment, including re-creation after a configuration
        // change.
        whatsNewManager.whatsNewShown(requireContext())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_whats_new, container, false)
        bindViews(view)
        initControls()
        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activityListener = context as? WhatsNewFragmentListener
    }

    // endregion

    //region view handling

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.whats_new_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_close -> {
                activityListener?.finishActivityByUser()
                true
            }
            else -> false
        }
    }

    private fun bindViews(view: View) {
        recyclerView = view.findViewById(R.id.recyclerView)
    }

    private fun initControls() {
        // The first lambda parameter is ignored; only the link is passed to the in-app browser.
        adapter.moreInfoClickListener = { _, link ->
            navigator.navigateToInAppBrowser(requireContext(), link)
        }

        recyclerView.setHasFixedSize(true)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    // endregion
}
