/*
 * Holds shared values: a list of required scope names, a prefix string for installation ids and a
 * tag string.
 */
package com.alsavex.myportal.constants

object MyPortalConstants {
    /**
     * This is a plain val rather than const because a List is not a compile-time constant; openid
     * and offline_access are standard OpenID Connect scopes, and the other fifteen entries all
     * start with gw.
     */
    val MY_PORTAL_REQUIRED_SCOPES = listOf("openid",
                                           "offline_access",
                                           "gw",
                                           "gw_prod",
                                           "gw_pack",
                                           "gw_book",
                                           "gw_cust",
                                           "gw_news",
                                           "gw_faq",
                                           "gw_hots",
                                           "gw_mobiback",
                                           "gw_skireso",
                                           "gw_comm",
                                           "gw_bustran",
                                           "gw_vouc",
                                           "gw_selfserv",
                                           "gw_excu")

    /**
     * Prepending this prefix to an id abc gives Android-abc.
     */
    const val INSTALLATION_ID_PREFIX = "Android-"

    // Tag
    const val TAG = "MyPortal"
}
