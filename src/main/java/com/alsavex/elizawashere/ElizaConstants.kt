/*
 * App-wide constants: the analytics Logcat tag and the Crowdin distribution hash.
 */
package com.alsavex.elizawashere

object ElizaConstants {
    const val APP_TAG = "Eliza was here"
    const val CROWDIN_DISTRIBUTION_HASH = "YOUR_CROWDIN_DISTRIBUTION_HASH"
}
