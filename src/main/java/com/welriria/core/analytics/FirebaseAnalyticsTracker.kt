/*
 * Sends analytics to Firebase. A screen visit both sets the current screen and logs a
 * screen-visited event built from the caller's params, while plain events and user properties are
 * passed straight through.
 */
package com.welriria.core.analytics

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseAnalyticsTracker(val context: Context): AnalyticsTracker {
  /**
   * Obtained once at construction from the given context, so every call on this tracker uses the
   * same instance.
   */
  private val analytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

  override fun trackScreenVisited(activity: Activity, screenId: String, params: Bundle?) {
    analytics.setCurrentScreen(activity, screenId, null)
    trackEvent(
      eventType = SundioAnalytics.EventType.SCREEN_VISITED.value,
      params = Bundle().also { bundle ->
        if (params != null) {
          bundle.putAll(params)
        }
        // Written after putAll, so the screen id replaces any ID entry already present in the
        // caller's params.
        bundle.putString(SundioAnalytics.EventParam.ID.value, screenId)
      }
    )
  }

  override fun trackEvent(eventType: String, params: Bundle) {
    analytics.logEvent(eventType, params)
  }

  override fun setUserProperty(name: String, value: String?) {
    analytics.setUserProperty(name, value)
  }

}
