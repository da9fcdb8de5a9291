/*
 * Shows a searchable list of destinations for one publication code and reports the user's choice
 * to the host activity. newInstance stores the code in the arguments. onCreateView then wraps the
 * layout in a LoadingView, binds the views and wires the adapter, the scroll listener and the
 * search box. The view model's state switches the LoadingView between loading, content and error.
 * Typing filters the adapter, and a tap is tracked in analytics before being forwarded to the
 * host. The arguments must be set before the view is created, because initControls reads the code.
 */
package com.welriria.packages.search.presentation.fragments

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.configurations.CatalogConfigurations
import com.welriria.core.extensions.exhaustive
import com.welriria.core.extensions.getStringOrNull
import com.welriria.core.presentation.DefaultErrorMessageFactory
import com.welriria.core.presentation.base.BaseFragment
import com.welriria.packages.R
import com.welriria.packages.search.domain.entities.SearchFilterOption
import com.welriria.packages.search.presentation.adapters.SearchDestinationRecyclerViewAdapter
import com.welriria.packages.search.presentation.viewmodels.SearchDestinationSelectorViewModel
import com.welriria.packages.search.presentation.viewmodels.SearchDestinationSelectorViewModelFactory
import com.welriria.uicommon.internal.LoadingView
import com.welriria.uicommon.mds.components.MDSDivider
import com.welriria.uicommon.mds.components.MDSEditText
import org.kodein.di.generic.instance

class SearchDestinationSelectorFragment : BaseFragment() {

    private lateinit var destinationsListRecycler: RecyclerView
    private lateinit var searchEdit: MDSEditText
    private lateinit var headerDivider: MDSDivider
    /**
     * Resolved from Kodein by its tag; used only in initControls to set the adapter's catalog type
     * from the publication code.
     */
    private val catalogConfigurations: CatalogConfigurations by instance("DI_CONFIGURATIONS_CATALOG_CONFIGURATIONS")

    private lateinit var loadingView: LoadingView

    /**
     * The adapter belongs to the fragment, not the view, so a recreated view reattaches the same
     * instance and its current data.
     */
    private val adapter: SearchDestinationRecyclerViewAdapter = SearchDestinationRecyclerViewAdapter()

    /**
     * Stays null when the host does not implement the listener interface; selections are then
     * tracked but not forwarded.
     */
    private var listenerActivity: DestinationSelectorFragmentListener? = null

    /**
     * Built on first access, which happens in initControls, so a context is already available.
     */
    private val destinationsLinearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.VERTICAL
            isSmoothScrollbarEnabled = true
        }
    }

    /**
     * Lazy, so the lookup waits until the activity is attached; scoping it to this fragment keeps
     * its state across view recreation.
     */
    private val viewModel: SearchDestinationSelectorViewModel by lazy {
        val factory = SearchDestinationSelectorViewModelFactory(requireActivity().application)
        ViewModelProviders.of(this, factory).get(SearchDestinationSelectorViewModel::class.java)
    }

    // MARK: - Fragment's lifeCycle

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The state observer is registered in onViewCreated, after loadingView exists; the views
        // are built here inside LoadingView so the list and divider are bound before the first
        // content or error is shown.
        super.onCreateView(inflater, container, savedInstanceState)
        val context = requireContext()
        loadingView = LoadingView(context).apply {
            setContentView(R.layout.fragment_destination_selector)
            bindViews(this)
            initControls()
        }

        return loadingView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tracked once per fragment creation, not each time the view is rebuilt.
        SundioAnalytics.trackScreenVisited(requireActivity(), SCREEN_NAME)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with the view as owner registers a new observer for each recreated view, so
        // the latest state is delivered again; a null state is ignored rather than passed to
        // setupView.
        viewModel.state.observe(viewLifecycleOwner) { it?.let(::setupView) }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The as? cast leaves the listener null instead of throwing when the host lacks the
        // interface.
        listenerActivity = context as? DestinationSelectorFragmentListener
    }

    // MARK: - Extras

    private fun retrievePublicationCode(): String =
        arguments.getStringOrNull(BUNDLE_PUBLICATION_CODE)!!

    // MARK: - Views

    private fun bindViews(view: View) {
        // The ids are looked up inside the LoadingView content, so this must run after
        // setContentView.
        destinationsListRecycler = view.findViewById(R.id.destinationListRecycler)
        searchEdit = view.findViewById(R.id.searchEdit)
        headerDivider = view.findViewById(R.id.headerDivider)
    }

    /**
     * Throws through the !! in retrievePublicationCode if the fragment was created without the
     * publication code argument.
     */
    private fun initControls() {
        adapter.destinationClickListener = { destination: SearchFilterOption -> onDestinationSelected(destination) }
        adapter.allDestinationsClickListener = { onAllDestinationsSelected() }
        adapter.catalogType = catalogConfigurations.getCatalogType(retrievePublicationCode())

        with(destinationsListRecycler) {
            // Tells the RecyclerView that item changes do not alter its own size.
            setHasFixedSize(true)
            itemAnimator = DefaultItemAnimator()
            layoutManager = destinationsLinearLayoutManager
            adapter = this@SearchDestinationSelectorFragment.adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Returns -1 when no row is fully visible, which also hides the divider.
                    val firstCompletelyVisibleItemPosition = destinationsLinearLayoutManager.findFirstCompletelyVisibleItemPosition()
                    // The divider shows only once the list has scrolled past the first row. For
                    // example, position 3 makes it VISIBLE, while position 0 or -1 makes it GONE.
                    if (firstCompletelyVisibleItemPosition > 0) {
                        headerDivider.visibility = View.VISIBLE
                    } else {
                        headerDivider.visibility = View.GONE
                    }
                }
            })
        }

        searchEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                //NO-OP
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                //NO-OP
            }

            override fun afterTextChanged(s: Editable?) {
                // A null Editable becomes an empty query, and every text change starts a new
                // filter pass on the adapter.
                adapter.filter.filter(s?.toString() ?: "")
            }
        })
    }

    private fun setupView(state: SearchDestinationSelectorViewModel.State) {
        // The when is used as an expression with no else branch, so it must cover every State
        // case.
        return when (state) {
            SearchDestinationSelectorViewModel.State.Loading -> loadingView.showLoading()
            is SearchDestinationSelectorViewModel.State.Success -> {
                // The data is set before showContent so the list is already filled when revealed.
                setupDestinationsList(state.destinations)
                loadingView.showContent()
            }
            is SearchDestinationSelectorViewModel.State.Error -> showError(state.error)
        }.exhaustive
    }

    private fun showError(exception: Exception) {
        // The message comes from the shared factory for this exception and is set before the error
        // view is shown.
        val errorMessage = DefaultErrorMessageFactory().create(requireContext(), exception).message
        loadingView.setErrorText(errorMessage)
        loadingView.showError(exception)
        // Tapping the error view asks the view model to reload, and the new state arrives through
        // the observer.
        loadingView.setErrorClickListener { viewModel.reload() }
    }

    private fun setupDestinationsList(destinations: List<SearchFilterOption>){
        adapter.data = destinations
    }

    private fun onDestinationSelected(destination: SearchFilterOption) {
        val eventAction = FILTER_EVENT
        val value = destination.value
        // Tracks the caption and value together with the publication code; only the value is
        // passed on to the host.
        SundioAnalytics.trackSelectContentAction(eventAction, destination.caption, value, retrievePublicationCode())
        // Nothing is forwarded when the host did not implement the listener interface.
        listenerActivity?.finishActivityDestinationSelected(destination.value)
    }

    private fun onAllDestinationsSelected() {
        // A null caption and the value "All" mark the all-destinations choice in analytics.
        SundioAnalytics.trackSelectContentAction(FILTER_EVENT, null, "All", retrievePublicationCode())
        listenerActivity?.finishActivityAllDestinationsSelected()
    }

    // MARK: - Clases internas

    interface DestinationSelectorFragmentListener {

        /**
         * Called with the chosen option's value after the selection has been tracked.
         */
        fun finishActivityDestinationSelected(selectedValue: String)

        /**
         * Called instead of the single-destination callback when the all-destinations row is
         * tapped.
         */
        fun finishActivityAllDestinationsSelected()

    }

    // MARK: - Companion

    companion object {

        /**
         * The key under which newInstance stores the publication code in the arguments.
         */
        private const val BUNDLE_PUBLICATION_CODE = "BUNDLE_PUBLICATION_CODE"
        private const val SCREEN_NAME = "DestinationSelector"
        private const val FILTER_EVENT = "SearchDestinationFilter"

        /**
         * The only path shown that sets the argument read with !! during view creation and in the
         * click handlers.
         */
        fun newInstance(publicationCode: String) = SearchDestinationSelectorFragment().apply {
            arguments = Bundle().apply {
                putString(BUNDLE_PUBLICATION_CODE, publicationCode)
            }
        }

    }

}
