package com.welriria.core.extensions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/**
 * Inflates a layout resource into a [View] for the provided [ViewGroup].
 *
 * @param layoutRes the [LayoutRes] for the layout to be inflated.
 * @param attachToRoot should the root be the parent or not.
 *
 * @return the view inflated.
 */
fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View {
    // Passing this as the parent lets the root's layout params resolve even when attachToRoot is
    // false; with true the returned view is this group.
    return LayoutInflater.from(this.context).inflate(layoutRes, this, attachToRoot)
}
