/*
 * Shows a screen telling the user that login is needed, with the current country named in bold and
 * a button that opens login. onCreate logs a screen visit once per fragment instance, while
 * onCreateView inflates the layout, binds the views, then fills in the message. The presenter is
 * built from the application context, and login navigation goes through a navigator injected by
 * tag.
 */
package com.alsavex.myportal.modules.login.presentation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alsavex.myportal.R
import com.alsavex.myportal.configurations.MyPortalConfig
import com.alsavex.myportal.configurations.MyPortalNavigator
import com.alsavex.myportal.modules.login.presentation.decorators.CountrySelectorDecorator
import com.alsavex.myportal.modules.login.presentation.presenters.LoginRequiredPresenter
import com.alsavex.myportal.modules.login.presentation.views.LoginRequiredView
import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.presentation.base.BaseMvpFragment
import com.welriria.core.utils.HtmlUtils
import com.welriria.uicommon.internal.CustomFontTextView
import com.welriria.uicommon.mds.components.MDSButton

import org.kodein.di.generic.instance

class LoginRequiredFragment : BaseMvpFragment<LoginRequiredPresenter, LoginRequiredView>(), LoginRequiredView {

    companion object {
        private const val SCREEN_NAME = "LoginRequired"

        fun newInstance(): LoginRequiredFragment {
            return LoginRequiredFragment()
        }
    }

    private lateinit var descriptionText: CustomFontTextView
    private lateinit var loginButton: MDSButton

    /**
     * The Kodein delegate looks this up on first read, so it is resolved only when the login
     * button is tapped.
     */
    private val myPortalNavigator by instance<MyPortalNavigator>(tag = "DI_CONFIG_NAVIGATOR")
    private val countrySelectorDecorator = CountrySelectorDecorator()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The returned view is ignored and a fresh layout is inflated below.
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.fragment_login_required, container, false)

        initControls(view)
        // Has to run after initControls, since it writes to descriptionText, a lateinit field that
        // throws if used before assignment.
        initContent()

        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs in onCreate rather than onCreateView, so recreating the view does not log another
        // visit.
        SundioAnalytics.trackScreenVisited(requireActivity(), SCREEN_NAME)
    }

    override fun providePresenter(): LoginRequiredPresenter {
        return LoginRequiredPresenter(
            MyPortalConfig(requireContext()).appContext
        )
    }

    private fun initControls(view: View) {
        descriptionText = view.findViewById(R.id.descriptionText)
        loginButton = view.findViewById(R.id.loginButton)

        loginButton.setOnClickListener {
            myPortalNavigator.navigateToLogin(requireContext())
        }
    }

    private fun initContent() {
        val contactDomain = UserCatalog(requireContext()).getCurrentContactDomain()
        val countryName = countrySelectorDecorator.getDisplayCountryFromContactDomain(
            requireContext(),
            contactDomain
        )
        // The country name is shown in bold inside the HTML-formatted message
        val description = getString(R.string.login_required_login_message, "<b>$countryName</b>")
        // Parsing the HTML makes the <b> tags show as bold text instead of appearing literally.
        descriptionText.text = HtmlUtils.fromHtml(description)
    }
}
