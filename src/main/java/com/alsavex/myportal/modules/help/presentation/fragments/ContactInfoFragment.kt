/*
 * Shows contact info entries as pages of child fragments, with loading and error states around
 * them. newInstance stores a required publication code and an optional booking number in the
 * arguments. Both the view model factory and every page read these. onCreateView wraps the layout
 * in a LoadingView and binds the pager and indicator before onViewCreated subscribes to state, so
 * the views exist before any state is handled. Each state then switches the LoadingView between
 * loading, error with retry, and content.
 */
package com.alsavex.myportal.modules.help.presentation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.alsavex.myportal.R
import com.alsavex.myportal.modules.help.presentation.entities.ContactInfoItem
import com.alsavex.myportal.modules.help.presentation.viewmodels.ContactInfoViewModel
import com.alsavex.myportal.modules.help.presentation.viewmodels.ContactInfoViewModelFactory
import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.extensions.exhaustive
import com.welriria.core.extensions.getLongOrNull
import com.welriria.core.extensions.getStringOrNull
import com.welriria.core.presentation.CustomFragmentStatePagerAdapter
import com.welriria.core.presentation.DefaultErrorMessageFactory
import com.welriria.core.presentation.base.BaseFragment
import com.welriria.core.utils.DateUtils
import com.welriria.uicommon.animations.ZoomOutZoomInPageTransformer
import com.welriria.uicommon.internal.LoadingView
import com.welriria.uicommon.internal.NonSwipeableViewPager
import com.welriria.uicommon.mds.components.pageindicator.MDSPageIndicator

class ContactInfoFragment : BaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Tracked in onCreate, so it fires once per fragment instance and not again when only the
        // view is rebuilt.
        SundioAnalytics.trackScreenVisited(requireActivity(), SCREEN_NAME)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observed with the view lifecycle as owner, so each new view receives the current state;
        // the null check skips LiveData's empty value.
        viewModel.state.observe(viewLifecycleOwner) { state ->
            if (state != null) setupView(state)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // A fresh LoadingView is made for each view, and the layout is inflated into it, so the
        // bound fields always point into the current view.
        loadingView = LoadingView(requireContext())

        loadingView.setContentView(R.layout.fragment_contact_info)
        bindViews(loadingView)

        return loadingView
    }

    private fun bindViews(view: View) {
        contactInfoViewPager = view.findViewById(R.id.contactInfoViewPager)
        pageIndicator = view.findViewById(R.id.pageIndicator)
    }

    private fun setupView(state: ContactInfoViewModel.State) {
        // The when is used as an expression by calling exhaustive on it, which makes the compiler
        // require every State case to be handled.
        when(state) {
            ContactInfoViewModel.State.Loading -> setupLoadingView()
            is ContactInfoViewModel.State.Error -> setupErrorView(state.error)
            is ContactInfoViewModel.State.Success -> {
                setupSuccessView(state)
            }
        }.exhaustive
    }

    private fun setupLoadingView() {
        loadingView.showLoading()
    }

    private fun setupErrorView(exception: Exception) {
        // The factory turns the exception into display text, while showError still receives the
        // exception itself.
        val factory = DefaultErrorMessageFactory()
        val errorMessage = factory.create(requireContext(), exception)
        loadingView.setErrorText(errorMessage.message)
        loadingView.showError(exception)
        // Retrying calls reload on the same view model, whose new state comes back through the
        // observer in onViewCreated.
        loadingView.setErrorClickListener {
            // Reload the contact info
            viewModel.reload()
        }
    }

    private fun setupSuccessView(state: ContactInfoViewModel.State.Success) {
        // A new adapter is built on each Success, so the pages are recreated from the latest
        // items. The publication code and booking number are read from the arguments every time.
        val adapter = ContactInfoPagerAdapter(childFragmentManager, state.contactInfoItems, retrievePublicationCode(), retrieveBookingNumber())
        contactInfoViewPager.adapter = adapter
        contactInfoViewPager.setPageTransformer(true, ZoomOutZoomInPageTransformer())
        pageIndicator.viewPager = contactInfoViewPager

        // With one item the indicator is INVISIBLE, which keeps its layout space unlike GONE. With
        // two or more items it is shown.
        if (state.contactInfoItems.size > 1) {
            pageIndicator.visibility = View.VISIBLE
        } else {
            pageIndicator.visibility = View.INVISIBLE
        }

        loadingView.showContent()
    }

    /**
     * Creates one child fragment per item through the child fragment manager, so the pages belong
     * to this fragment.
     */
    private class ContactInfoPagerAdapter(
        fragmentManager: FragmentManager,
        private val contactInfoItems: List<ContactInfoItem>,
        private val publicationCode: String,
        private val bookingNumber: Long?
    ) : CustomFragmentStatePagerAdapter(fragmentManager) {

        override fun getItem(position: Int): Fragment {
            // The pager asks only for positions 0 until getCount, so indexing contactInfoItems
            // stays in bounds.
            return ContactInfoItemFragment.newInstance(
                publicationCode = publicationCode,
                bookingNumber = bookingNumber,
                contactInfoItem = contactInfoItems[position]
            )
        }

        override fun getCount(): Int {
            return contactInfoItems.size
        }
    }

    private fun retrieveBookingNumber(): Long? {
        // newInstance puts this key only when a booking number exists, so its absence stands for
        // no booking number.
        return arguments.getLongOrNull(BUNDLE_BOOKING_NUMBER)
    }

    private fun retrievePublicationCode(): String {
        val publicationCode = arguments.getStringOrNull(BUNDLE_PUBLICATION_CODE)
        // Throws NullPointerException if the fragment was created without a publication code in
        // its arguments.
        return publicationCode!! // As it's required, it should never be null
    }

    companion object {
        private const val SCREEN_NAME = "ContactInfo"

        private const val BUNDLE_PUBLICATION_CODE = "BUNDLE_PUBLICATION_CODE"
        private const val BUNDLE_BOOKING_NUMBER = "BUNDLE_BOOKING_NUMBER"

        /**
         * A null booking number is left out of the Bundle, because putLong cannot store null.
         */
        fun newInstance(publicationCode: String, bookingNumber: Long?): ContactInfoFragment {
            return ContactInfoFragment().apply {
                arguments = Bundle().apply {
                    if (bookingNumber != null) {
                        putLong(BUNDLE_BOOKING_NUMBER, bookingNumber)
                    }
                    putString(BUNDLE_PUBLICATION_CODE, publicationCode)
                }
            }
        }
    }

    /**
     * by viewModels scopes the model to this fragment, so it outlives configuration changes and
     * keeps its last state.
     */
    private val viewModel: ContactInfoViewModel by viewModels {
        // The factory lambda runs on first access of viewModel, which happens in onViewCreated after
        // arguments are set by newInstance; DateUtils.today is read once at that moment.
        ContactInfoViewModelFactory(requireActivity().application, retrieveBookingNumber(), retrievePublicationCode(), DateUtils.today)
    }

    /**
     * These are assigned in onCreateView. Reading them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var loadingView: LoadingView
    private lateinit var contactInfoViewPager: NonSwipeableViewPager
    private lateinit var pageIndicator: MDSPageIndicator
}
