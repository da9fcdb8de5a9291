/*
 * Shows a list of transport-type filter options, lets the user toggle them, and reports the result
 * to the hosting activity. The view model's state LiveData drives the screen: Loading shows a
 * spinner, Error shows a retryable error, and Success either fills the list or, once a save has
 * been reported, hands the result off. Taps set filtersChanged and forward the option to the view
 * model, and the apply button asks the view model to save. filtersChanged survives recreation
 * through the saved-instance bundle and decides whether the host gets the selected values or only
 * a dismiss call.
 */
package com.welriria.packages.search.presentation.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.extensions.exhaustive
import com.welriria.core.extensions.getStringOrNull
import com.welriria.core.presentation.DefaultErrorMessageFactory
import com.welriria.core.presentation.base.BaseFragment
import com.welriria.packages.R
import com.welriria.packages.search.domain.entities.SearchFilterOption
import com.welriria.packages.search.presentation.adapters.SearchTransportTypeRecyclerViewAdapter
import com.welriria.packages.search.presentation.decorators.TransportTypeSearchFilterDecorator
import com.welriria.packages.search.presentation.viewmodels.SearchTransportTypeSelectorViewModel
import com.welriria.packages.search.presentation.viewmodels.SearchTransportTypeSelectorViewModelFactory
import com.welriria.uicommon.internal.CustomFontTextView
import com.welriria.uicommon.internal.LoadingView
import com.welriria.uicommon.mds.components.MDSButton
import kotlin.properties.Delegates

class SearchTransportTypeSelectorFragment : BaseFragment() {

    private lateinit var loadingView: LoadingView
    private lateinit var transportTypeListRecycler: RecyclerView

    private val adapter = SearchTransportTypeRecyclerViewAdapter(emptyList())
    private lateinit var titleText: CustomFontTextView

    private lateinit var applyButton: MDSButton

    /**
     * Stays null when the host activity does not implement the listener, and then the apply and
     * dismiss callbacks are skipped.
     */
    private var listenerActivity: TransportTypeSelectorFragmentListener? = null

    /**
     * Every assignment, including the restore in onCreate and repeated taps that set it to true
     * again, asks the host activity to rebuild its options menu.
     */
    private var filtersChanged: Boolean by Delegates.observable(false) { _, _, _ ->
        activity?.invalidateOptionsMenu()
    }

    /**
     * The factory is built on first access, which happens in onCreate after the fragment is
     * attached, so requireActivity has an activity to return.
     */
    private val viewModel by viewModels<SearchTransportTypeSelectorViewModel> {
        SearchTransportTypeSelectorViewModelFactory(requireActivity().application)
    }

    interface TransportTypeSelectorFragmentListener {
        fun applyTransportTypeFilters(selectedTransportTypeValues: List<String>)
        fun dismissTransportType()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view returned by super is ignored, and the LoadingView wrapping the inflated layout
        // becomes the fragment's root.
        super.onCreateView(inflater, container, savedInstanceState)

        val context = requireContext()

        loadingView = LoadingView(context).apply {
            setContentView(R.layout.fragment_transport_type_selector)
            // Binding must happen before initControls, which reads the lateinit view fields.
            bindViews(this)
        }

        initControls()
        return loadingView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a recreated fragment restores the flag, and a new instance keeps the default false.
        savedInstanceState?.let { filtersChanged = it.getBoolean(BUNDLE_FILTERS_CHANGED, false) }
        SundioAnalytics.trackScreenVisited(requireActivity(), SCREEN_NAME)
        viewModel.state.observe(this@SearchTransportTypeSelectorFragment) {
            // Null states are ignored, and every other state is passed to setupView.
            it?.let { setupView(it) }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(BUNDLE_FILTERS_CHANGED, filtersChanged)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The as? cast gives null instead of throwing when the context does not implement the
        // listener.
        listenerActivity = context as? TransportTypeSelectorFragmentListener
    }

    private fun bindViews(contentView: View) {
        transportTypeListRecycler = contentView.findViewById(R.id.transportTypesListRecycler)
        titleText = contentView.findViewById(R.id.titleText)
        applyButton = contentView.findViewById(R.id.applyButton)
    }

    private fun initControls() {
        // The adapter passes back a localized wrapper, and only its underlying option is
        // forwarded.
        adapter.clickListener = { onTransportTypeSelected(it.searchFilterOption) }

        applyButton.setOnClickListener {
            // The host is not called here; the outcome comes back as a Success state whose saved
            // flag routes it to applyChanges.
            viewModel.saveSelectedTransportTypes()
        }

        with(transportTypeListRecycler) {
            setHasFixedSize(true)
            itemAnimator = DefaultItemAnimator()
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@SearchTransportTypeSelectorFragment.adapter
        }
    }

    private fun setupView(state: SearchTransportTypeSelectorViewModel.State) {
        when (state) {
            SearchTransportTypeSelectorViewModel.State.Loading -> {
                loadingView.showLoading()
            }
            is SearchTransportTypeSelectorViewModel.State.Error -> showError(state.error)
            is SearchTransportTypeSelectorViewModel.State.Success -> {
                // Comparing with true treats false and null alike, so the list is rendered unless
                // consume() reports a save.
                if (state.transportTypesSaved.consume() == true) {
                    applyChanges(state.transportTypes)
                } else {
                    setupTransportTypesList(state.transportTypes)
                    loadingView.showContent()
                }
            }

        }.exhaustive
    }

    private fun showError(exception: Exception) {
        val messageFactory = DefaultErrorMessageFactory()
        val errorMessage = messageFactory.create(requireContext(), exception)
        loadingView.apply {
            setErrorText(errorMessage.message)
            showError(exception)
            // Tapping the error view retries through viewModel.reload.
            setErrorClickListener { viewModel.reload() }
        }
    }

    private fun applyChanges(transportTypes: List<SearchFilterOption>) {
        // If nothing was tapped, the host is only told to dismiss even though a save ran, and no
        // analytics event is sent.
        if (filtersChanged) {
            // For options A selected, B unselected and C selected, this yields the values A and C
            // in list order.
            val transportTypeValues = transportTypes
                .filter { it.isSelected }
                .map { it.value }

            trackSelectedTransportTypes(transportTypeValues)
            listenerActivity?.applyTransportTypeFilters(transportTypeValues)
        } else {
            listenerActivity?.dismissTransportType()
        }
    }

    private fun trackSelectedTransportTypes(selectedTransportTypeValues: List<String>) {
        // For the values bus and flight, the tracked value is "bus,flight".
        val selectedFilterOptions = selectedTransportTypeValues.joinToString(separator = ",")

        SundioAnalytics.trackSelectContentAction(
            identifier = SEARCH_TRANSPORT_TYPE_CONTENT_NAME,
            value = selectedFilterOptions,
            publicationCode = retrievePublicationCode()
        )
    }

    private fun setupTransportTypesList(transportTypes: List<SearchFilterOption>) {
        val localizedTransportTypes = transportTypes.map { transportType ->
            val filterDecorator = TransportTypeSearchFilterDecorator(requireContext(), transportType)
            // Each caption is produced by the decorator from the option and the current context.
            SearchTransportTypeRecyclerViewAdapter.LocalizedTransportTypeSearchFilterOption(filterDecorator.caption, transportType)
        }

        // Sorting by the localized caption makes the display order follow the shown text, not the
        // order the view model supplied.
        adapter.data = localizedTransportTypes.sortedBy { it.localizedCaption }
    }

    private fun onTransportTypeSelected(selectedTransportType: SearchFilterOption) {
        filtersChanged = true
        viewModel.selectTransportType(selectedTransportType)
    }

    private fun retrievePublicationCode(): String {
        val publicationCode = arguments.getStringOrNull(BUNDLE_PUBLICATION_CODE)
        // This throws when the arguments lack a publication code, which newInstance always
        // supplies.
        return publicationCode!!
    }

    companion object {

        private const val BUNDLE_PUBLICATION_CODE: String = "BUNDLE_PUBLICATION_CODE"
        private const val BUNDLE_FILTERS_CHANGED: String = "BUNDLE_FILTERS_CHANGED"
        private const val SCREEN_NAME: String = "TransportTypeSelector"
        private const val SEARCH_TRANSPORT_TYPE_CONTENT_NAME: String = "SearchTransportTypeFilter"

        /**
         * Stores the publication code in the arguments bundle, which is where
         * retrievePublicationCode reads it back for analytics.
         */
        fun newInstance(publicationCode: String): SearchTransportTypeSelectorFragment =
            SearchTransportTypeSelectorFragment().apply {
                arguments = Bundle().apply {
                    putString(
                        BUNDLE_PUBLICATION_CODE,
                        publicationCode
                    )
                }
            }
    }
}
