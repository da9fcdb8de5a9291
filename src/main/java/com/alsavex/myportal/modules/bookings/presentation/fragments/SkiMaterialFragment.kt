/*
 * Shows a booking's ski materials as pages of a view pager, wrapped in a loading view that
 * switches between loading, error and content. newInstance stores the publication code and booking
 * number in the fragment's arguments, and those values are read back for analytics, for the view
 * model factory and for every page. onCreateView wraps the layout in a LoadingView, binds the
 * pager and indicator, then observes the view model state and sends each state to its setup
 * method. On success, an adapter builds one item fragment per non-null material.
 */
package com.alsavex.myportal.modules.bookings.presentation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.alsavex.myportal.R
import com.alsavex.myportal.modules.bookings.domain.entities.BookingSkiMaterial
import com.alsavex.myportal.modules.bookings.presentation.viewmodels.SkiMaterialViewModel
import com.alsavex.myportal.modules.bookings.presentation.viewmodels.SkiMaterialViewModelFactory
import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.extensions.getLongOrNull
import com.welriria.core.extensions.getStringOrNull
import com.welriria.core.observers.ScreenBrightnessLifecycleObserver
import com.welriria.core.presentation.CustomFragmentStatePagerAdapter
import com.welriria.core.presentation.DefaultErrorMessageFactory
import com.welriria.core.presentation.base.BaseFragment
import com.welriria.uicommon.animations.ZoomOutZoomInPageTransformer
import com.welriria.uicommon.internal.LoadingView
import com.welriria.uicommon.internal.NonSwipeableViewPager
import com.welriria.uicommon.mds.components.pageindicator.MDSPageIndicator
import java.lang.ref.WeakReference

class SkiMaterialFragment : BaseFragment() {

    // ------------------------------------------------------------------ //
    //    P R I V A T E   D A T A
    // ------------------------------------------------------------------ //

    private lateinit var skiMaterialViewPager: NonSwipeableViewPager
    private lateinit var pageIndicator: MDSPageIndicator

    private lateinit var loadingView: LoadingView

    /**
     * Created lazily on first access. The factory reads the booking number from the arguments, so
     * the arguments must be set before then, or the `!!` in retrieveBookingNumber throws.
     */
    private val viewModel: SkiMaterialViewModel by viewModels {
        SkiMaterialViewModelFactory(requireActivity().application, retrieveBookingNumber())
    }

    // ------------------------------------------------------------------ //
    //    L I F E C Y C L E
    // ------------------------------------------------------------------ //

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before any view exists, so it fails as soon as the fragment is created without the
        // arguments that newInstance sets.
        SundioAnalytics.trackScreenVisited(requireActivity(), SCREEN_NAME, bookingNumber = retrieveBookingNumber())

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // The LoadingView is the root that gets returned. The inflated layout becomes its content,
        // so the lookups in bindViews search through it.
        loadingView = LoadingView(requireContext())
        loadingView.setContentView(R.layout.fragment_ski_material)

        // The lateinit pager and indicator must be bound before any Success state reaches
        // setupSuccessView, so this call comes before the observer is registered.
        bindViews(loadingView)

        // Observe state changes
        viewModel.state.observe(viewLifecycleOwner) { state ->
            state?.let { setupView(it) }
        }

        // Registered on the fragment's own lifecycle rather than the view lifecycle. The activity
        // is held only through a weak reference.
        lifecycle.addObserver(ScreenBrightnessLifecycleObserver(WeakReference(activity)))

        return loadingView
    }

    private fun bindViews(view: View) {
        skiMaterialViewPager = view.findViewById(R.id.skiMaterialViewPager)
        pageIndicator = view.findViewById(R.id.pageIndicator)
    }

    private fun setupView(state: SkiMaterialViewModel.State) {
        when (state) {
            is SkiMaterialViewModel.State.Loading -> setupLoadingView()
            is SkiMaterialViewModel.State.Success -> setupSuccessView(state)
            is SkiMaterialViewModel.State.Error -> setupErrorView(state.error)
        }
    }

    // ------------------------------------------------------------------ //
    //    V I E W
    // ------------------------------------------------------------------ //

    private fun setupLoadingView() {
        loadingView.showLoading()
    }

    private fun setupErrorView(exception: Exception) {
        // The factory turns the exception into a user-facing message, and that message is set
        // before the error view is shown.
        loadingView.setErrorText(DefaultErrorMessageFactory().create(requireContext(), exception).message)
        loadingView.showError(exception)
        // Tapping the error view asks the view model to reload. The new state then comes back
        // through the same observer.
        loadingView.setErrorClickListener { viewModel.reload() }
    }

    /**
     * Each Success state replaces the adapter. filterNotNull drops null entries, so a list of [a,
     * null, b] yields two pages.
     */
    private fun setupSuccessView(state: SkiMaterialViewModel.State.Success) {
        // Setup viewPager
        skiMaterialViewPager.adapter =
            SkiMaterialPagerAdapter(
                childFragmentManager,
                state.skiMaterials.filterNotNull(),
                retrievePublicationCode(),
                retrieveBookingNumber()
            )

        // Passing true draws the pages in reverse order while the transformer animates them.
        skiMaterialViewPager.setPageTransformer(true, ZoomOutZoomInPageTransformer())
        pageIndicator.viewPager = skiMaterialViewPager

        // The indicator is visible only for two or more entries. INVISIBLE keeps its space in the
        // layout, unlike GONE.
        if (state.skiMaterials.size > 1)
            pageIndicator.visibility = View.VISIBLE
        else
            pageIndicator.visibility = View.INVISIBLE

        loadingView.showContent()
    }

    // ------------------------------------------------------------------ //
    //    P R I V A T E   M E T H O D S
    // ------------------------------------------------------------------ //

    private fun retrieveBookingNumber() = arguments.getLongOrNull(BUNDLE_BOOKING_NUMBER)!!
    /**
     * Both retrieve helpers assert non-null with `!!`, so a missing argument throws
     * NullPointerException instead of returning a default.
     */
    private fun retrievePublicationCode() = arguments.getStringOrNull(BUNDLE_PUBLICATION_CODE)!!

    // ------------------------------------------------------------------ //
    //    P R I V A T E   C L A S S E S
    // ------------------------------------------------------------------ //

    private class SkiMaterialPagerAdapter(
        fragmentManager: FragmentManager,
        private val skiMaterials: List<BookingSkiMaterial>,
        private val publicationCode: String,
        private val bookingNumber: Long
    ) : CustomFragmentStatePagerAdapter(fragmentManager) {

        /* P A G E R   O V E R R I D E   A P I */

        override fun getItem(position: Int): Fragment {
            // The adapter calls this for positions 0 until getCount. Each page receives its index,
            // its material and the shared publication code and booking number.
            return SkiMaterialItemFragment.newInstance(
                position,
                skiMaterials[position],
                publicationCode,
                bookingNumber
            )
        }

        /**
         * The count is the size of the filtered list, so every position is a valid index into
         * skiMaterials.
         */
        override fun getCount() = skiMaterials.size
    }

    // ------------------------------------------------------------------ //
    //    C O M P A N I O N
    // ------------------------------------------------------------------ //

    companion object {
        /**
         * Screen name passed to the analytics call in onCreate.
         */
        private const val SCREEN_NAME = "SkiMaterial"

        /**
         * These keys are shared by newInstance and the retrieve helpers. Renaming one side alone
         * makes the retrieve helpers throw.
         */
        private const val BUNDLE_PUBLICATION_CODE = "BUNDLE_PUBLICATION_CODE"
        private const val BUNDLE_BOOKING_NUMBER = "BUNDLE_BOOKING_NUMBER"

        /**
         * The only code shown that sets the arguments this fragment requires.
         */
        fun newInstance(publicationCode: String, bookingNumber: Long): SkiMaterialFragment {
            val args = Bundle().apply {
                putString(BUNDLE_PUBLICATION_CODE, publicationCode)
                putLong(BUNDLE_BOOKING_NUMBER, bookingNumber)
            }

            return SkiMaterialFragment().apply {
                arguments = args
            }
        }
    }
}
