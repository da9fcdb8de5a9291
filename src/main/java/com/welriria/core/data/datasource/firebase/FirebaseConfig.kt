/*
 * Holds the Remote Config fetch timeout, the minimum fetch intervals and the defaults XML resource
 * that FirebaseManager uses.
 */
package com.welriria.core.data.datasource.firebase

import com.welriria.core.R

object FirebaseConfig {
    const val FIREBASE_REMOTECONFIG_TIMEOUT_SECONDS = 10L
    const val FIREBASE_REMOTECONFIG_CACHE_SECONDS_DEBUG = 10L
    /**
     * 600 seconds (ten minutes), the normal release interval.
     */
    const val FIREBASE_REMOTECONFIG_CACHE_SECONDS = 10L * 60L
    val FIREBASE_REMOTECONFIG_DEFAULTS_FILE: Int = R.xml.firebase_remote_config_defaults
}
