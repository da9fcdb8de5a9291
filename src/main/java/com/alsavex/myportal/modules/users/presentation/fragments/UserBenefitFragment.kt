/*
 * Shows one user benefit inside a LoadingView that switches between loading, content and error
 * layouts. The view model is keyed on a benefit id from the fragment arguments, and each state it
 * emits is routed by setupView to fill the views, show a spinner or show a retryable error.
 * onCreate registers the observer and onCreateView builds and binds the views, so states must not
 * arrive before the views are bound. The holidays button either opens the site link for the
 * resolved publication code in an in-app browser or hands control back to the host activity, as
 * chosen by the openWebsite argument.
 */
package com.alsavex.myportal.modules.users.presentation.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.viewModels
import coil.Coil
import coil.request.ImageRequest
import com.alsavex.myportal.R
import com.alsavex.myportal.configurations.MyPortalConfig
import com.alsavex.myportal.configurations.MyPortalNavigator
import com.alsavex.myportal.modules.users.presentation.viewmodels.UserBenefitViewModel
import com.alsavex.myportal.modules.users.presentation.viewmodels.UserBenefitViewModelFactory
import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.configurations.CatalogConfigurations
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.extensions.exhaustive
import com.welriria.core.extensions.getBooleanOrNull
import com.welriria.core.extensions.getOrDefault
import com.welriria.core.extensions.getStringOrNull
import com.welriria.core.presentation.DefaultErrorMessageFactory
import com.welriria.core.presentation.base.BaseFragment
import com.welriria.core.utils.ImageLoaderUtils
import com.welriria.core.utils.ImageSizeMediaServer
import com.welriria.uicommon.internal.CustomFontTextView
import com.welriria.uicommon.internal.LoadingView
import com.welriria.uicommon.mds.components.MDSButton
import org.kodein.di.generic.instance

class UserBenefitFragment : BaseFragment() {

    /**
     * Implemented by the host activity when it, not this fragment, should handle the holidays
     * button.
     */
    interface UserBenefitFragmentListener {
        fun finishActivityOpenWebsiteNotProcessed() // Called when the holidays button is pressed and the website should not be opened here
    }

    /**
     * Stays null when the host does not implement the listener, in which case the non-website
     * branch of the button does nothing.
     */
    private var activityListener: UserBenefitFragmentListener? = null

    private val userCatalog: UserCatalog by instance(tag = "DI_CONFIGURATIONS_USER_CATALOG")
    private val catalogConfigurations: CatalogConfigurations by instance(tag = "DI_CONFIGURATIONS_CATALOG_CONFIGURATIONS")
    /**
     * Takes the first code that the catalog filter returns for the current contact domain, given
     * getSiteLink and a not-null-or-empty check; if none is returned it falls back to the user's
     * current publication code. Being lazy, it is computed once, on the first click or tracking
     * call, and reused after that.
     */
    private val publicationCode by lazy { catalogConfigurations.getPublicationCodesFiltered(userCatalog.getCurrentContactDomain(), catalogConfigurations::getSiteLink, {it.isNullOrEmpty().not()}).firstOrNull() ?: userCatalog.getCurrentPublicationCode() }
    /**
     * Lazy because requireContext only works once the fragment is attached.
     */
    private val myPortalConfig by lazy { MyPortalConfig(requireContext()) }
    private val myPortalNavigator by lazy { myPortalConfig.myPortalNavigator }

    private lateinit var loadingView: LoadingView

    // Views
    private lateinit var benefitTitle: CustomFontTextView
    private lateinit var benefitDescription: CustomFontTextView
    private lateinit var benefitImage: AppCompatImageView
    private lateinit var benefitTerms: CustomFontTextView
    private lateinit var showHolidaysButton: MDSButton

    /**
     * The factory runs on first access to viewModel, which happens in onCreate, so the benefit id
     * must already be in the arguments by then.
     */
    private val viewModel: UserBenefitViewModel by viewModels {
        UserBenefitViewModelFactory(requireActivity().application, retrieveBenefitId())
    }

    companion object {
        private const val SCREEN_NAME = "UserBenefit"

        private const val BUNDLE_BENEFIT_ID = "BUNDLE_BENEFIT_ID"
        private const val BUNDLE_OPEN_WEBSITE = "BUNDLE_OPEN_WEBSITE"

        /**
         * The only way shown to supply the arguments that retrieveBenefitId and
         * retrieveOpenWebsite force-unwrap.
         */
        fun newInstance(benefitId: String, openWebsite: Boolean): UserBenefitFragment {
            val bundle = Bundle().apply {
                putString(BUNDLE_BENEFIT_ID, benefitId)
                putBoolean(BUNDLE_OPEN_WEBSITE, openWebsite)
            }
            return UserBenefitFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SundioAnalytics.trackScreenVisited(requireActivity(), SCREEN_NAME)

        // Null states are skipped; every non-null one redraws the screen.
        viewModel.state.observe(this) {
            it?.let {
                setupView(it)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        loadingView = LoadingView(requireContext())
        // The benefit layout becomes the content of the LoadingView, which is the view returned to
        // the framework.
        loadingView.setContentView(R.layout.user_benefit_fragment)
        // Shows loading straight away, with no animation, until the first state arrives.
        loadingView.showLoadingNoAnimation()

        bindViews(loadingView)
        initControls()

        return loadingView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A safe cast, so a host without the interface leaves the listener null instead of
        // throwing.
        activityListener = context as? UserBenefitFragmentListener
    }

    private fun bindViews(view: View) {
        benefitTitle = view.findViewById(R.id.benefitTitle)
        benefitDescription = view.findViewById(R.id.benefitDescription)
        benefitImage = view.findViewById(R.id.benefitImage)
        benefitTerms = view.findViewById(R.id.benefitTermsTV)
        showHolidaysButton = view.findViewById(R.id.showHolidaysButton)
    }

    private fun initControls() {
        // Tracking is sent before either branch runs, so every tap is counted whichever way it is
        // handled.
        showHolidaysButton.setOnClickListener {
            trackSearchHolidays()
            val openWebsite = retrieveOpenWebsite()
            if (openWebsite) {
                val link = catalogConfigurations.getSiteLink(publicationCode)
                myPortalNavigator.navigateToInAppBrowser(requireContext(), link)
            } else {
                activityListener?.finishActivityOpenWebsiteNotProcessed()
            }
        }
    }

    private fun setupView(state: UserBenefitViewModel.State) {
        // exhaustive turns the when into an expression, so a State subtype added later without a
        // branch here fails to compile.
        when (state) {
            UserBenefitViewModel.State.Loading -> setupLoadingScreen()
            is UserBenefitViewModel.State.Success -> setupSuccessScreen(state)
            is UserBenefitViewModel.State.Error -> setupErrorScreen(state)
        }.exhaustive
    }

    private fun setupLoadingScreen() {
        loadingView.showLoading()
    }

    private fun setupSuccessScreen(state: UserBenefitViewModel.State.Success) {
        with(state) {
            benefitTitle.text = this.benefit.title.getOrDefault()
            benefitDescription.text = this.benefit.description.getOrDefault()
            val imageUrl = this.benefit.imageUrl
            // With no URL the local placeholder is shown and no network request is made.
            if (imageUrl == null) {
                benefitImage.setImageResource(R.drawable.placeholder__benefit)
            }
            else {
                val imageView: ImageView = benefitImage
                val imageLoader = Coil.imageLoader(imageView.context)
                // Converts the raw URL to a media-server URL at the BIG size before loading.
                val imageUrlMediaServer = ImageLoaderUtils.getImageUrlMediaServer(imageView.context, imageUrl, ImageSizeMediaServer.BIG, false)
                val request = ImageRequest.Builder(imageView.context)
                        .data(imageUrlMediaServer)
                        .target(imageView)
                        .placeholder(R.drawable.placeholder__benefit)
                        .error(R.drawable.placeholder__benefit)
                        .build()
                imageLoader.enqueue(request)
            }
            benefitTerms.text = this.benefit.termsAndConditions.getOrDefault()
        }
        // The content is revealed only after every field is set; the image may still be loading at
        // this point.
        loadingView.showContent()
    }

    private fun setupErrorScreen(state: UserBenefitViewModel.State.Error) {
        // Turns the error into a readable message; the raw error is also passed to showError.
        val errorMessage = DefaultErrorMessageFactory().create(requireContext(), state.error).message
        loadingView.setErrorText(errorMessage)
        loadingView.showError(state.error)
        // Retry asks the view model to reload, and the states that follow come back through the
        // observer set up in onCreate.
        loadingView.setErrorClickListener {
            viewModel.reload()
        }
    }

    private fun trackSearchHolidays() {
        SundioAnalytics.trackOpenAction(
                identifier = "UserBenefitSearchHolidays",
                publicationCode = publicationCode
        )
    }

    private fun retrieveBenefitId(): String {
        // Throws if the fragment was created without newInstance or without a benefit id.
        return arguments.getStringOrNull(BUNDLE_BENEFIT_ID)!!
    }

    private fun retrieveOpenWebsite(): Boolean {
        // Like retrieveBenefitId, this throws when the flag is missing. It is read on each click,
        // not cached.
        return arguments.getBooleanOrNull(BUNDLE_OPEN_WEBSITE)!!
    }
}
