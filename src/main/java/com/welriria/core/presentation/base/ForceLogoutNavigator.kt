/*
 * Moves the user to the next screen after a forced logout finishes.
 */
package com.welriria.core.presentation.base

import android.content.Context

interface ForceLogoutNavigator {

    fun navigateAfterForceLogout(viewContext: Context?)

}
