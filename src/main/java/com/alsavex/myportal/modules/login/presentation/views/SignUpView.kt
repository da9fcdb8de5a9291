/*
 * Screen contract for sign-up: it supplies the typed email and password, toggles the button and
 * loading state, and receives success with the email or an error.
 */
package com.alsavex.myportal.modules.login.presentation.views

import android.content.Context
import com.welriria.core.presentation.base.LoadingMvpView

interface SignUpView : LoadingMvpView<Map<String, String>> {
    fun getEmailText(): String
    fun getPasswordText(): String
    fun signUpSuccess(email: String)
    fun showSignUpError(exception: Exception?)
    fun enableSignUpButton(enabled: Boolean)
    fun showSignUpLoading()
    fun hideSignUpLoading()
    fun refreshScreenData(context: Context, contactDomainsWithPublicationCode: Map<String, String>)
}
