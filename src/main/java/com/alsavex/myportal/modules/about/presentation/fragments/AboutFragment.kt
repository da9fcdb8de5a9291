/*
 * Builds the About screen. It inflates the layout, wires four cell buttons, records the screen
 * visit for analytics, and shows the version name handed to showVersionName. Taps go to the What's
 * New flow, the licenses screen, an in-app browser on a privacy link chosen from the catalog
 * configuration, or IntentUtils.openGooglePlayApp. The What's New button is hidden when the
 * manager reports no items.
 */
package com.alsavex.myportal.modules.about.presentation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alsavex.myportal.R
import com.alsavex.myportal.configurations.MyPortalConfig
import com.alsavex.myportal.modules.about.presentation.presenters.AboutPresenter
import com.alsavex.myportal.modules.about.presentation.views.AboutView
import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.configurations.CatalogConfigurations
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.extensions.getOrDefault
import com.welriria.core.presentation.base.BaseMvpFragment
import com.welriria.core.utils.IntentUtils
import com.welriria.uicommon.internal.CustomFontTextView
import com.welriria.uicommon.mds.components.MDSCellButton
import com.welriria.whatsnew.WhatsNewNavigator
import com.welriria.whatsnew.whatsnew.domain.WhatsNewManager
import org.kodein.di.generic.instance

class AboutFragment: BaseMvpFragment<AboutPresenter, AboutView>(), AboutView {
    companion object {
        private const val SCREEN_NAME = "About"
        fun newInstance(): AboutFragment {
            return AboutFragment()
        }
    }

    /**
     * Created on first use because requireContext() throws before the fragment is attached. It
     * also supplies the navigator and the app context used below.
     */
    private val myPortalConfig: MyPortalConfig by lazy { MyPortalConfig(requireContext()) }

    //Whats new Manager and Navigator
    private val whatsNewManager: WhatsNewManager by instance(tag = "DI_WHATS_NEW_MODULE_MANAGER")
    /**
     * Both are resolved from the Kodein container by tag. A missing binding fails only when the
     * property is first read, which happens in initControls for the manager and on a tap for the
     * navigator.
     */
    private val whatsNewNavigator: WhatsNewNavigator by instance(tag = "DI_WHATS_NEW_MODULE_NAVIGATOR")

    //Widgets
    private lateinit var aboutVersionText: CustomFontTextView
    private lateinit var librariesButton: MDSCellButton
    private lateinit var privacyButton: MDSCellButton
    private lateinit var rateAppButton: MDSCellButton
    private lateinit var whatsNewButton: MDSCellButton

    //Override Methods

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val current = inflater.inflate(R.layout.fragment_about, container, false)
        // Order matters here: initControls reads the lateinit buttons that bindViews assigns, so
        // swapping these two calls throws UninitializedPropertyAccessException.
        bindViews(current)
        initControls()
        return current
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The visit is tracked once per fragment creation, not each time the view is rebuilt.
        SundioAnalytics.trackScreenVisited(requireActivity(), SCREEN_NAME)
    }

    //Private Methods

    private fun bindViews(view: View) {
        aboutVersionText = view.findViewById(R.id.aboutVersionText)
        privacyButton = view.findViewById(R.id.privacyButton)
        librariesButton = view.findViewById(R.id.librariesButton)
        whatsNewButton = view.findViewById(R.id.whatsNewButton)
        rateAppButton = view.findViewById(R.id.rateAppButton)
    }

    private fun initControls() {
        // Visibility is decided only when the view is created, so items added later stay hidden
        // until the view is inflated again.
        whatsNewButton.visibility = if (whatsNewManager.hasItems()) View.VISIBLE else View.GONE
        whatsNewButton.setOnClickListener { whatsNewAction() }
        librariesButton.setOnClickListener { librariesAction() }
        privacyButton.setOnClickListener { privacyAction() }
        rateAppButton.setOnClickListener { rateAppAction() }
    }

    private fun whatsNewAction() {
        val context = requireContext()
        whatsNewNavigator.navigateToWhatsNew(context)
    }

    private fun librariesAction() {
        val context = requireContext()
        myPortalConfig.myPortalNavigator.navigateToAboutLibraries(context)
    }

    private fun privacyAction() {
        val catalogConfigurations = CatalogConfigurations(requireContext())
        val userCatalog = UserCatalog(requireContext())
        // Keeps the publication codes for the user's current contact domain whose privacy link
        // passes the predicate, that is, is neither null nor empty.
        val visibleCodes = catalogConfigurations.getPublicationCodesFiltered(
            contactDomain = userCatalog.currentContactDomain,
            configuration = catalogConfigurations::getPrivacyLink,
            predicate = { it.isNullOrEmpty().not() }
        )
        // The first matching code wins. If none match, the tap does nothing.
        val code = visibleCodes.firstOrNull()
        if (code != null) {
            // Looks up the link again for the chosen code, the same link the predicate above
            // required to be non-empty.
            val privacyUrl = CatalogConfigurations(requireContext()).getPrivacyLink(code)
            myPortalConfig.myPortalNavigator
                .navigateToInAppBrowser(requireContext(), privacyUrl)
        }
    }

    private fun rateAppAction() {
        IntentUtils.openGooglePlayApp(requireContext())
    }

    //Implemented Methods

    override fun providePresenter(): AboutPresenter {
        return AboutPresenter(myPortalConfig.appContext)
    }

    override fun showVersionName(version: String?) {
        // A null version goes through getOrDefault rather than being assigned to the label
        // directly.
        aboutVersionText.text = version.getOrDefault()
    }
}
