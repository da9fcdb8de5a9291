/*
 * Renders the health and safety screen from HealthAndSafetyViewModel state: a loading view, then a
 * corona FAQ entry, a health and safety link and a doctor section with four variants. onCreate
 * registers a state observer, and onCreateView inflates the layout inside a LoadingView, binds the
 * views, wires the login button and renders any state already present. setupView sends Loading to
 * the spinner and Success to the three section builders, and only then reveals the content. The
 * lazily computed publicationCode is shared by the view model factory, the analytics calls and the
 * FAQ navigation. Views must be bound before any state is rendered, because they are lateinit
 * fields.
 */
package com.alsavex.myportal.modules.healthandsafety.presentation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.viewModels

import coil.load
import coil.transform.RoundedCornersTransformation

import com.alsavex.myportal.R
import com.alsavex.myportal.common.MyPortalPreferences
import com.alsavex.myportal.configurations.MyPortalNavigator
import com.alsavex.myportal.modules.healthandsafety.configurations.HealthAndSafetyConfigurations
import com.alsavex.myportal.modules.healthandsafety.presentation.viewmodels.HealthAndSafetyViewModel
import com.alsavex.myportal.modules.healthandsafety.presentation.viewmodels.HealthAndSafetyViewModel.State
import com.alsavex.myportal.modules.healthandsafety.presentation.viewmodels.HealthAndSafetyViewModel.State.Loading
import com.alsavex.myportal.modules.healthandsafety.presentation.viewmodels.HealthAndSafetyViewModelFactory
import com.alsavex.myportal.modules.login.data.LoginPreferences
import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.configurations.CatalogConfigurations
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.extensions.exhaustive
import com.welriria.core.extensions.getOrDefault
import com.welriria.core.presentation.base.BaseFragment
import com.welriria.core.utils.HtmlUtils
import com.welriria.core.utils.IntentUtils
import com.welriria.uicommon.internal.CustomFontTextView
import com.welriria.uicommon.internal.LoadingView
import com.welriria.uicommon.mds.components.MDSButton
import com.welriria.uicommon.mds.components.MDSContainer

import org.kodein.di.generic.instance

class HealthAndSafetyFragment : BaseFragment() {
    /**
     * Resolved from the Kodein container by tag, so each tag string must match a binding
     * registered elsewhere.
     */
    private val catalogConfigurations: CatalogConfigurations by instance(tag = "DI_CONFIGURATIONS_CATALOG_CONFIGURATIONS")
    private val myPortalNavigator: MyPortalNavigator by instance(tag = "DI_CONFIG_NAVIGATOR")
    private val userCatalog: UserCatalog by instance(tag = "DI_CONFIGURATIONS_USER_CATALOG")
    /**
     * Lazy because requireContext() only succeeds once the fragment is attached, and a
     * constructor-time call would throw.
     */
    private val healthAndSafetyConfigurations by lazy { HealthAndSafetyConfigurations(requireContext()) }
    private val loginPreferences: LoginPreferences by lazy { MyPortalPreferences(requireContext()) }

    // First enabled publication code of the contact domain, else the current one
    private val publicationCode by lazy {
        // Being lazy, this is computed once per fragment instance, so a later change of the
        // current contact domain does not change the code used by this screen.
        healthAndSafetyConfigurations.getPublicationCodesFiltered(
            userCatalog.currentContactDomain,
            healthAndSafetyConfigurations::getEnabled,
            { it }
        ).firstOrNull()
            ?: userCatalog.currentPublicationCode
    }

    /**
     * Wraps the inflated layout and switches between the spinner and the content; it is assigned
     * in onCreateView before anything renders state.
     */
    private lateinit var loadingView: LoadingView

    /**
     * The factory lambda runs only when the fragment-scoped view model is first created, which is
     * when publicationCode is first evaluated.
     */
    private val viewModel: HealthAndSafetyViewModel by viewModels {
        HealthAndSafetyViewModelFactory(
            requireActivity().application,
            publicationCode,
            loginPreferences,
            catalogConfigurations,
            healthAndSafetyConfigurations
        )
    }

    companion object {
        /**
         * Screen name reported to analytics; the dialog tag identifies the disclaimer alert in the
         * fragment manager.
         */
        private const val SCREEN_NAME = "HealthAndSafety"
        private const val DOCTOR_DISCLAIMER_DIALOG_TAG = "doctorDisclaimerDialog"

        fun newInstance(): HealthAndSafetyFragment = HealthAndSafetyFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tracked in onCreate, so it fires once per fragment creation rather than each time the
        // view is rebuilt.
        SundioAnalytics.trackScreenVisited(requireActivity(), SCREEN_NAME)

        // The observer is bound to the fragment lifecycle rather than the view, and null values
        // are skipped.
        viewModel.state.observe(this) {
            it?.let { state -> setupView(state) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The superclass result is discarded; the LoadingView built below is what becomes the
        // fragment's view.
        super.onCreateView(inflater, container, savedInstanceState)
        loadingView = LoadingView(requireContext()).apply {
            setContentView(R.layout.fragment_health_and_safety)
        }

        bindViews(loadingView)
        initControls()
        // An observer that has already seen the current value is not notified again when a new
        // view is created, so the current state is applied to the fresh views here.
        viewModel.state.value?.let { setupView(it) }
        return loadingView
    }

    /**
     * These are assigned only by bindViews, so touching them before onCreateView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var loginButton: MDSButton
    private lateinit var doctorTitle: CustomFontTextView
    private lateinit var doctorDescription: CustomFontTextView
    private lateinit var doctorLoginRequiredCard: MDSContainer
    private lateinit var doctorNotOnDestinationCard: MDSContainer
    private lateinit var doctorOnDestinationCard: MDSContainer
    private lateinit var phoneText: CustomFontTextView
    private lateinit var phoneCodeText: CustomFontTextView
    private lateinit var phoneButton: ImageButton
    private lateinit var phoneCostsText: CustomFontTextView
    private lateinit var partnerImage: AppCompatImageView
    private lateinit var partnerText: CustomFontTextView
    private lateinit var coronaFaqTitle: CustomFontTextView
    private lateinit var coronaFaqButton: CustomFontTextView
    private lateinit var healthAndSafetyTitle: CustomFontTextView
    private lateinit var healthAndSafetyButton: CustomFontTextView

    private fun bindViews(view: View) {
        loginButton = view.findViewById(R.id.loginButton)
        doctorTitle = view.findViewById(R.id.doctorTitle)
        doctorDescription = view.findViewById(R.id.doctorDescription)
        doctorLoginRequiredCard = view.findViewById(R.id.doctorLoginRequiredCard)
        doctorNotOnDestinationCard = view.findViewById(R.id.doctorNotOnDestinationCard)
        doctorOnDestinationCard = view.findViewById(R.id.doctorOnDestinationCard)
        phoneText = view.findViewById(R.id.phoneText)
        phoneCodeText = view.findViewById(R.id.phoneCodeText)
        phoneButton = view.findViewById(R.id.phoneButton)
        phoneCostsText = view.findViewById(R.id.phoneCostsText)
        partnerImage = view.findViewById(R.id.partnershipImage)
        partnerText = view.findViewById(R.id.partnershipText)
        coronaFaqTitle = view.findViewById(R.id.coronaFaqTitle)
        coronaFaqButton = view.findViewById(R.id.coronaFaqButton)
        healthAndSafetyTitle = view.findViewById(R.id.healthAndSafetyTitle)
        healthAndSafetyButton = view.findViewById(R.id.healthAndSafetyButton)
    }

    /**
     * Only the login button has a fixed listener; the other listeners depend on state values and
     * are set while rendering.
     */
    private fun initControls() {
        loginButton.setOnClickListener {
            myPortalNavigator.navigateToLogin(requireContext())
        }
    }

    /**
     * Because the when is the receiver of exhaustive, it is an expression, and the compiler
     * demands that every State subtype be handled.
     */
    private fun setupView(state: HealthAndSafetyViewModel.State) {
        when (state) {
            Loading -> setupLoadingView()
            is State.Success -> setupSuccessView(state)
        }.exhaustive
    }

    private fun setupLoadingView() {
        loadingView.showLoading()
    }

    /**
     * The sections are filled before showContent, so the content never appears with stale or empty
     * sections.
     */
    private fun setupSuccessView(state: State.Success) {
        setupFaqSection(state.faqEnabled, state.faqKeyword)
        setupHealthAndSafetySection(state.healthAndSafetyLink)
        setupDoctorSection(state)

        loadingView.showContent()
    }

    /**
     * The listener is replaced on every render, so a click always uses the keyword from the latest
     * state.
     */
    private fun setupFaqSection(faqEnabled: Boolean, faqKeyword: String?) {
        if (!faqEnabled) {
            coronaFaqTitle.visibility = View.GONE
            coronaFaqButton.visibility = View.GONE
        } else {
            coronaFaqTitle.visibility = View.VISIBLE
            coronaFaqButton.visibility = View.VISIBLE
            coronaFaqButton.setOnClickListener {
                openCoronaFaq(faqKeyword)
            }
        }
    }

    /**
     * A null, empty or whitespace-only link hides both the title and the button, so
     * openHealthAndSafety is only reachable with a non-blank link.
     */
    private fun setupHealthAndSafetySection(healthAndSafetyLink: String?) {
        if (healthAndSafetyLink.isNullOrBlank()) {
            healthAndSafetyTitle.visibility = View.GONE
            healthAndSafetyButton.visibility = View.GONE
        } else {
            healthAndSafetyTitle.visibility = View.VISIBLE
            healthAndSafetyButton.visibility = View.VISIBLE
            healthAndSafetyButton.setOnClickListener {
                openHealthAndSafety(healthAndSafetyLink)
            }
        }
    }

    /**
     * Each doctor branch sets all five doctor views explicitly, so moving between states never
     * leaves a card from the previous state visible.
     */
    private fun setupDoctorSection(state: State.Success) {
        when (state) {
            is State.Success.SuccessNoDoctor -> {
                hideAllDoctorSections()
            }
            is State.Success.SuccessDoctorNotLoggedIn -> { showDoctorLoginCard() }
            is State.Success.SuccessDoctorNotOnDestination -> { showDoctorNotOnDestinationCard() }
            is State.Success.SuccessDoctorOnDestination -> { showDoctorOnDestinationCard(state) }
        }.exhaustive
    }

    private fun hideAllDoctorSections() {
        doctorTitle.visibility = View.GONE
        doctorDescription.visibility = View.GONE
        doctorLoginRequiredCard.visibility = View.GONE
        doctorNotOnDestinationCard.visibility = View.GONE
        doctorOnDestinationCard.visibility = View.GONE
    }

    private fun showDoctorLoginCard() {
        doctorTitle.visibility = View.VISIBLE
        doctorDescription.visibility = View.VISIBLE
        doctorLoginRequiredCard.visibility = View.VISIBLE
        doctorNotOnDestinationCard.visibility = View.GONE
        doctorOnDestinationCard.visibility = View.GONE
    }

    private fun showDoctorNotOnDestinationCard() {
        doctorTitle.visibility = View.VISIBLE
        doctorDescription.visibility = View.VISIBLE
        doctorLoginRequiredCard.visibility = View.GONE
        doctorNotOnDestinationCard.visibility = View.VISIBLE
        doctorOnDestinationCard.visibility = View.GONE
    }

    private fun showDoctorOnDestinationCard(state: State.Success.SuccessDoctorOnDestination) {
        val doctorValues = state.doctorValues
        val showDisclaimer = state.isDisclaimerEnabled

        doctorTitle.visibility = View.VISIBLE
        doctorDescription.visibility = View.VISIBLE
        doctorLoginRequiredCard.visibility = View.GONE
        doctorNotOnDestinationCard.visibility = View.GONE
        doctorOnDestinationCard.visibility = View.VISIBLE

        phoneText.text = doctorValues.phoneNumber.getOrDefault()
        // The code row is hidden when the code is null or blank, but its text is still set, so the
        // view always holds the latest value.
        phoneCodeText.visibility = if (doctorValues.phoneCode.isNullOrBlank()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        phoneCodeText.text = doctorValues.phoneCode.getOrDefault()
        partnerText.text = getString(
            R.string.health_and_safety_medical_attention_doctor_partnership,
            doctorValues.partnerName.getOrDefault()
        )
        // With the disclaimer enabled, tapping the phone opens the disclaimer dialog instead of
        // dialing, and the costs text shows a link to the disclaimer.
        if (showDisclaimer) {
            phoneButton.setOnClickListener {
                // The parent fragment manager hosts the dialog, with DOCTOR_DISCLAIMER_DIALOG_TAG
                // as its tag.
                HealthAndSafetyDoctorDisclaimerAlert.show(DOCTOR_DISCLAIMER_DIALOG_TAG, requireContext(), parentFragmentManager)
            }

            // The listener ignores the clicked URL. The only link is the disclaimer anchor with an
            // empty href, so any link tap opens the disclaimer screen.
            HtmlUtils.setHtmlText(
                phoneCostsText,
                getDoctorPhoneCostsHtmlText(),
                false,
                object : HtmlUtils.HtmlTextViewListener {
                    override fun onHtmlLinkClicked(url: String) {
                        myPortalNavigator.navigateToHealthAndSafetyDoctorDisclaimer(requireContext())
                    }
                }
            )
            phoneCostsText.visibility = View.VISIBLE
        } else {
            // Without the disclaimer, a tap dials directly and the plain costs text, which has no
            // link, is shown.
            phoneButton.setOnClickListener { openDoctorPhoneDialer() }
            phoneCostsText.visibility = View.VISIBLE
            phoneCostsText.setText(R.string.health_and_safety_medical_attention_doctor_costs)
        }

        // A null or blank image URL hides the image. Otherwise Coil loads it with rounded corners,
        // and the radius comes from a dimension resource in another module.
        if (doctorValues.partnerImage.isNullOrBlank()) {
            partnerImage.visibility = View.GONE
        } else {
            partnerImage.visibility = View.VISIBLE
            partnerImage.load(doctorValues.partnerImage) {
                transformations(
                    RoundedCornersTransformation(
                        partnerImage.context.resources.getDimension(com.welriria.whatsnew.R.dimen.f_radius__medium)
                    )
                )
            }
        }
    }

    /**
     * Wraps the localized disclaimer word in an anchor with an empty href, then formats it into
     * the costs string. If the word resource is "disclaimer", the argument becomes <a
     * href="">disclaimer</a>, and HtmlUtils renders it as the tappable link.
     */
    private fun getDoctorPhoneCostsHtmlText(): String {
        val disclaimer = "<a href=\"\">${getString(R.string.health_and_safety_medical_attention_doctor_disclaimer_word)}</a>"
        return getString(R.string.health_and_safety_medical_attention_doctor_costs_with_disclaimer, disclaimer)
    }

    /**
     * Opens the same disclaimer screen as the link in the costs text.
     */
    fun openDoctorDisclaimer() {
        myPortalNavigator.navigateToHealthAndSafetyDoctorDisclaimer(requireContext())
    }

    /**
     * Reads the view model's current state instead of captured values, so it dials the latest
     * number. It does nothing unless the state is on-destination with a non-blank number, and
     * analytics are recorded only when the dialer is actually opened.
     */
    fun openDoctorPhoneDialer() {
        val state = viewModel.state.value
        if (state is State.Success.SuccessDoctorOnDestination) {
            state.doctorValues.phoneNumber?.let { phone ->
                if (phone.isNotBlank()) {
                    SundioAnalytics.trackOpenAction("Doctor", null, publicationCode)
                    IntentUtils.openPhoneDialer(requireContext(), phone)
                }
            }
        }
    }

    /**
     * The FAQ list is opened for the shared publicationCode, titled with the corona FAQ string and
     * filtered by the keyword from the state.
     */
    private fun openCoronaFaq(faqKeyword: String?) {
        SundioAnalytics.trackOpenAction("CoronaFAQ", null, publicationCode)
        myPortalNavigator.navigateToFaqList(
            requireContext(),
            getString(R.string.health_and_safety_corona_faq_title),
            publicationCode,
            null,
            faqKeyword,
            true
        )
    }

    /**
     * The link reaching this method is non-blank, because setupHealthAndSafetySection only sets
     * this listener in that case.
     */
    private fun openHealthAndSafety(healthAndSafetyLink: String?) {
        SundioAnalytics.trackOpenAction("H&SLink", "from healthAndSafety", publicationCode)
        myPortalNavigator.navigateToInAppBrowser(requireContext(), healthAndSafetyLink)
    }
}
