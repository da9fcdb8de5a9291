/*
 * Bundles what MyPortalLogoutUseCase needs for remote logout: the provider and identifiers handed
 * to LogoutRemoteUseCase, and whether the local wipe waits for remote success.
 */
package com.alsavex.myportal.modules.login.domain.usecases.old

import com.alsavex.myportal.modules.login.data.LoginDataProvider

@Deprecated(message = "This should be migrated to a coroutines use case in a future")
data class RemoteLogoutParams(
    val remoteLogoutWaitForResult: Boolean = false,
    val loginDataProvider: LoginDataProvider,
    val installationId: String,
    val pushToken: String,
)
