/*
 * Holds the API settings this app sends to the shared API layer: the contact domain constant, the
 * platform identifier used in the app identifier and user agent headers, the authorization client
 * chosen per contact domain, and the login scopes.
 */
package com.alsavex.elizawashere.modules.data

import android.content.Context

import com.alsavex.myportal.constants.MyPortalConstants
import com.welriria.core.data.datasource.api.ApiParams
import com.welriria.core.data.datasource.api.UserAgentFactory
import com.welriria.core.extensions.versionName
import com.welriria.payments.constants.PaymentsConstants

class ElizaApiParams(useProductionEnvironment: Boolean) :
    ApiParams(useProductionEnvironment) {

    // Api

    companion object {
        const val APP_CONTACT_DOMAIN = "APPEWH"
        private const val APP_PLATFORM_IDENTIFIER = "Eliza-Android"
    }

    override fun getAuthorizationClient(contactDomainApi: String): String {
        // Each of the three listed contact domains maps to its own authorization client value, and
        // any other domain gets an empty string.
        return when (contactDomainApi) {
            "EZBE" -> "AUTHORIZATION_CLIENT_PLACEHOLDER"
            "EZDK" -> "AUTHORIZATION_CLIENT_PLACEHOLDER"
            "EZNL" -> "AUTHORIZATION_CLIENT_PLACEHOLDER"
            else -> ""
        }
    }

    override fun getHeaderAppIdentifier(): String = APP_PLATFORM_IDENTIFIER

    override fun getHeaderUserAgent(context: Context): String {
        return UserAgentFactory.getUserAgentHeaderValue(context, APP_PLATFORM_IDENTIFIER)
    }

    override fun getHeaderAppVersion(context: Context): String = context.versionName()

    override fun getScopesLogin(): String {
        // Starts from the portal's required scopes, removes "gw_bustran" and "gw_excu", merges in
        // the payment scopes without duplicates, and joins the result with single spaces.
        return ((MyPortalConstants.MY_PORTAL_REQUIRED_SCOPES - "gw_bustran" - "gw_excu") union
                PaymentsConstants.PAYMENTS_REQUIRED_SCOPES).joinToString(" ")
    }
}
