/*
 * Shows the FAQ list for one publication code, optionally narrowed by a parent id and a keyword,
 * inside a LoadingView that switches between loading, content and error. The arguments written by
 * newInstance are read back by the retrieve helpers and passed to the view model factory. The view
 * model's state, observed from onCreate, drives setupView. The first Success builds the adapter
 * and wires its clicks to the navigator, and later Success states only push new values into that
 * same adapter. A host activity that implements OnFaqListLoadListener is also told about each
 * successfully loaded question list.
 */
package com.alsavex.myportal.modules.help.presentation.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alsavex.myportal.R
import com.alsavex.myportal.configurations.MyPortalConfig
import com.alsavex.myportal.configurations.MyPortalNavigator
import com.alsavex.myportal.modules.help.domain.entities.FaqQuestion
import com.alsavex.myportal.modules.help.presentation.adapters.FaqItemRecyclerViewAdapter
import com.alsavex.myportal.modules.help.presentation.viewmodels.FaqListViewModel
import com.alsavex.myportal.modules.help.presentation.viewmodels.FaqListViewModelFactory
import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.extensions.exhaustive
import com.welriria.core.extensions.getBooleanOrNull
import com.welriria.core.extensions.getLongOrNull
import com.welriria.core.extensions.getOrDefault
import com.welriria.core.extensions.getStringOrNull
import com.welriria.core.presentation.DefaultErrorMessageFactory
import com.welriria.core.presentation.base.BaseFragment
import com.welriria.uicommon.internal.LoadingView

class FaqListFragment : BaseFragment() {

    companion object {
        private const val SCREEN_NAME = "FAQList"
        private const val BUNDLE_PUBLICATION_CODE = "BUNDLE_PUBLICATION_CODE"
        private const val BUNDLE_PARENT_ID = "BUNDLE_PARENT_ID"
        private const val BUNDLE_KEYWORD = "BUNDLE_KEYWORD"
        private const val BUNDLE_SHOW_ONLY_FAQ_QUESTIONS = "BUNDLE_SHOW_ONLY_FAQ_QUESTIONS"

        /**
         * The parent id key is written only for a non-null id, so an absent key is how a list
         * without a parent reaches retrieveParentId.
         */
        fun newInstance(
            publicationCode: String,
            parentId: Long?,
            keyword: String?,
            showOnlyFaqQuestions: Boolean
        ): FaqListFragment {
            val bundle = Bundle().apply {
                putString(BUNDLE_PUBLICATION_CODE, publicationCode)
                if (parentId != null) {
                    putLong(BUNDLE_PARENT_ID, parentId)
                }
                putString(BUNDLE_KEYWORD, keyword)
                putBoolean(BUNDLE_SHOW_ONLY_FAQ_QUESTIONS, showOnlyFaqQuestions)
            }
            return FaqListFragment().also {
                it.arguments = bundle
            }
        }
    }

    /**
     * Only the hosting activity can receive these calls, because onAttach casts the context and
     * never looks at a parent fragment.
     */
    interface OnFaqListLoadListener {
        fun onFaqLoadedSuccessful(value: List<FaqQuestion>)
    }

    private lateinit var loadingView: LoadingView
    private lateinit var faqRecyclerView: RecyclerView
    private var faqItemAdapter: FaqItemRecyclerViewAdapter? = null

    private val myPortalConfig: MyPortalConfig by lazy {
        MyPortalConfig(requireContext())
    }
    private val myPortalNavigator: MyPortalNavigator by lazy {
        myPortalConfig.myPortalNavigator
    }

    /**
     * The factory arguments are positional, with parent id before the flag and keyword last, and
     * are read lazily on first access in onCreate, so the arguments bundle must already be set by
     * then.
     */
    private val viewModel: FaqListViewModel by viewModels {
        FaqListViewModelFactory(
            requireActivity().application,
            retrievePublicationCode(),
            retrieveParentId(),
            retrieveShowOnlyFaqQuestions(),
            retrieveKeyword()
        )
    }

    private var onFaqListLoadListener: OnFaqListLoadListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface leaves this null, and success callbacks are
        // then skipped without error.
        onFaqListLoadListener = context as? OnFaqListLoadListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SundioAnalytics.trackScreenVisited(requireActivity(), SCREEN_NAME)

        // The observer is bound to the fragment's lifecycle, not the view's, so it survives view
        // recreation. That is why onCreateView has to restore the content itself. Null states are
        // ignored.
        viewModel.getState().observe(this) {
            it?.let { nonNullState ->
                setupView(nonNullState)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // bindViews receives the LoadingView itself, so findViewById searches the layout that was
        // just set as its content.
        loadingView = LoadingView(requireContext()).apply {
            setContentView(R.layout.fragment_faq_list)
            bindViews(this)
        }
        // A recreated view gets the retained adapter in bindViews, but the observer does not
        // deliver the unchanged Success again, so the content is shown here.
        faqItemAdapter?.let { loadingView.showContent() }
        return loadingView
    }

    private fun bindViews(view: View) {
        faqRecyclerView = view.findViewById(R.id.faqRecyclerView)
        // This runs only when an adapter survives from an earlier view. On a first creation the
        // adapter is still null, and setAdapter sets the layout manager later.
        faqItemAdapter?.let {
            faqRecyclerView.layoutManager = LinearLayoutManager(context)
            faqRecyclerView.adapter = it
        }
    }

    private fun setupView(state: FaqListViewModel.State) {
        when (state) {
            FaqListViewModel.State.Loading -> setupLoadingView()
            is FaqListViewModel.State.Success -> setupSuccessView(state)
            is FaqListViewModel.State.Error -> setupErrorView(state.error)
        }.exhaustive
    }

    private fun setupLoadingView() {
        loadingView.showLoading()
    }

    private fun setupSuccessView(state: FaqListViewModel.State.Success) {
        // The listener is notified on every Success, including refreshes, and before the adapter
        // sees the new values.
        onFaqListLoadListener?.onFaqLoadedSuccessful(state.faqQuestionList)

        val adapterValues = FaqItemRecyclerViewAdapter.AdapterValues(
            state.showAllFaqButton,
            state.faqCategoryList,
            state.faqQuestionList
        )

        // The adapter is created on the first successful load and only refreshed afterwards
        if (faqItemAdapter == null) {
            setAdapter(
                FaqItemRecyclerViewAdapter.AdapterConfig(false, true),
                adapterValues
            )
        } else {
            updateAdapter(adapterValues)
        }

        loadingView.showContent()
    }

    private fun setupErrorView(exception: Exception) {
        // A new error message is built from each exception. The retry click listener is set again
        // every time an Error state arrives, and it asks the view model to reload with the same
        // arguments.
        val errorMessage = DefaultErrorMessageFactory().create(
            requireContext(),
            exception
        )
        loadingView.run {
            setErrorText(errorMessage.message)
            showError(exception)
            setErrorClickListener { viewModel.reload() }
        }
    }

    private fun setAdapter(
        adapterConfig: FaqItemRecyclerViewAdapter.AdapterConfig,
        adapterValues: FaqItemRecyclerViewAdapter.AdapterValues
    ) {
        // Each call installs a fresh layout manager. It is only reached on the first Success, when
        // no adapter exists yet.
        faqRecyclerView.layoutManager = LinearLayoutManager(context)

        faqItemAdapter = FaqItemRecyclerViewAdapter(
            context,
            adapterConfig,
            adapterValues
        ).apply {
            setOnFaqItemClickListener { questionItem ->
                myPortalNavigator.navigateToFaqQuestionDetail(
                    requireContext(),
                    questionItem.question,
                    questionItem.answer
                )
            }

            // A category click opens a nested list for the same publication. The category id
            // becomes the parent id and the keyword is carried over. The upper-cased category text
            // is passed first, and the questions-only flag is false.
            setOnFaqCategoryItemClickListener { categoryItem ->
                myPortalNavigator.navigateToFaqList(
                    requireContext(),
                    categoryItem.text.getOrDefault().uppercase(),
                    retrievePublicationCode(),
                    categoryItem.id,
                    retrieveKeyword(),
                    false,
                    null
                )
            }

            // Show all opens a list with no parent id and the questions-only flag set to true,
            // keeping the current publication code and keyword.
            setOnShowAllItemClickListener {
                myPortalNavigator.navigateToFaqList(
                    requireContext(),
                    null,
                    retrievePublicationCode(),
                    null,
                    retrieveKeyword(),
                    true,
                    null
                )
            }
        }

        faqRecyclerView.adapter = faqItemAdapter
    }

    private fun updateAdapter(adapterValues: FaqItemRecyclerViewAdapter.AdapterValues) {
        faqItemAdapter?.updateData(adapterValues)
    }

    /**
     * The non-null assertion throws if the fragment was created without a publication code, for
     * example without newInstance.
     */
    private fun retrievePublicationCode(): String =
        arguments.getStringOrNull(BUNDLE_PUBLICATION_CODE)!!

    private fun retrieveParentId(): Long? =
        arguments.getLongOrNull(BUNDLE_PARENT_ID)

    /**
     * Unlike the other helpers, this one guards against a null arguments bundle before the lookup.
     */
    private fun retrieveKeyword(): String? =
        arguments?.getStringOrNull(BUNDLE_KEYWORD)

    /**
     * A missing flag counts as false, so the list then includes more than questions only.
     */
    private fun retrieveShowOnlyFaqQuestions(): Boolean =
        arguments.getBooleanOrNull(BUNDLE_SHOW_ONLY_FAQ_QUESTIONS) ?: false
}
