/*
 * Screen contract a login presenter drives: it supplies the typed email and password, toggles the
 * login button and loading state, and receives success or an error.
 */
package com.alsavex.myportal.modules.login.presentation.views

import android.content.Context
import com.welriria.core.presentation.base.LoadingMvpView

interface LoginView : LoadingMvpView<Map<String, String>> {
    fun getEmailText(): String
    fun getPasswordText(): String
    fun loginSuccess()
    fun showLoginError(exception: Exception?)
    fun enableLoginButton(enabled: Boolean)
    fun showLoginLoading()
    fun hideLoginLoading()
    fun refreshScreenData(context: Context, contactDomainsWithPublicationCode: Map<String, String>)
}
