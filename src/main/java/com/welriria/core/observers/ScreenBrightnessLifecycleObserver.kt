/*
 * Forces the activity window to full brightness while the observed lifecycle is resumed and puts
 * back the value captured at construction on pause; the activity is held weakly, so each step does
 * nothing once it is gone.
 */
package com.welriria.core.observers

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import java.lang.ref.WeakReference
import android.app.Activity

class ScreenBrightnessLifecycleObserver(private val activity: WeakReference<Activity>) : LifecycleObserver {

    /**
     * Stays 0.5 only if the activity was already gone in init.
     */
    private var defaultScreenBrightness = 0.5f

    init {
        activity.get()?.let {
            defaultScreenBrightness = it.window.attributes.screenBrightness
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun lightUp() {
        adjustScreenBrightness(1.0f)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun lightDown() {
        adjustScreenBrightness(defaultScreenBrightness)
    }

    private fun adjustScreenBrightness(brightness: Float) {
        activity.get()?.let {
            val layoutParams = it.window.attributes
            layoutParams.screenBrightness = brightness
            it.window.attributes = layoutParams
        }
    }

}
