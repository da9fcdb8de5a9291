/*
 * Holds the analytics screen identifier used for the What's New screen.
 */
package com.welriria.whatsnew.constants

object WhatsNewAnalyticsIds {
    const val SCREEN_WHATS_NEW = "WhatsNew"
}
