package com.alsavex.myportal.modules.about.presentation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alsavex.myportal.R
import com.alsavex.myportal.configurations.MyPortalConfig
import com.alsavex.myportal.modules.about.domain.entities.LibraryLicense
import com.alsavex.myportal.modules.about.presentation.adapters.LicensesRecyclerViewAdapter
import com.alsavex.myportal.modules.about.presentation.presenters.AboutLicensesPresenter
import com.alsavex.myportal.modules.about.presentation.views.AboutLicensesView
import com.welriria.core.presentation.base.BaseMvpFragment
import com.welriria.uicommon.internal.LoadingView

/**
 * Licenses screen: the list of the libraries the app uses, each with its license, loaded by
 * AboutLicensesPresenter inside a LoadingView.
 */
class AboutLicensesFragment : BaseMvpFragment<AboutLicensesPresenter, AboutLicensesView>(), AboutLicensesView {
    companion object {
        fun newInstance(): AboutLicensesFragment {
            return AboutLicensesFragment()
        }
    }

    private lateinit var loadingView: LoadingView
    private lateinit var licensesRecycler: RecyclerView
    private val adapter = LicensesRecyclerViewAdapter(listOf())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        loadingView = LoadingView(requireContext()).apply {
            setContentView(R.layout.fragment_about_licenses)
        }
        licensesRecycler = loadingView.findViewById(R.id.licensesRecycler)
        licensesRecycler.layoutManager = LinearLayoutManager(requireContext())
        licensesRecycler.adapter = adapter
        return loadingView
    }

    override fun providePresenter(): AboutLicensesPresenter {
        return AboutLicensesPresenter(MyPortalConfig(requireContext()).appContext)
    }

    override fun showLoading() {
        loadingView.showLoading()
    }

    override fun showContent(data: List<LibraryLicense>?) {
        adapter.updateData(data.orEmpty())
        loadingView.showContent()
    }

    override fun showContentUpdated(data: List<LibraryLicense>?) {
        showContent(data)
    }

    override fun showError(message: String) {
        loadingView.setErrorText(message)
        loadingView.showDefaultError()
    }

    override fun showTapToRefreshError(message: String) {
        loadingView.setErrorText(message)
        loadingView.showTapToRefreshError()
        loadingView.setErrorClickListener { presenter.reload() }
    }
}
