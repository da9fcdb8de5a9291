/*
 * Reports login state; ForceLogoutManager starts logouts only when this returns true.
 */
package com.welriria.core.presentation.base

interface ForceLogoutUserLoggedInChecker {

    fun isUserLoggedIn(): Boolean

}
