package com.alsavex.myportal

import android.content.Context
import com.alsavex.myportal.common.MyPortalPreferences
import com.alsavex.myportal.modules.login.data.LoginPreferences
import com.welriria.core.presentation.base.ForceLogoutUserLoggedInChecker

/**
 * Tells whether a user is logged in, based on the stored login preferences.
 */
internal class PreferencesLoggedInChecker(context: Context): ForceLogoutUserLoggedInChecker {

    /**
     * Built once per checker from the given context; the login state itself is read fresh on each
     * call.
     */
    private val loginPreferences: LoginPreferences =  MyPortalPreferences(context)

    /**
     * Reflects only the stored flag, with no check against any server session.
     */
    override fun isUserLoggedIn(): Boolean = loginPreferences.getIsUserLogged()
}
