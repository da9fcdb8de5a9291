package com.welriria.core.extensions

import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.RelativeLayout
import androidx.appcompat.widget.ActionMenuView
import com.welriria.core.classes.Padding

/**
 * Copies another view's screen position, padding, size and margins onto this view. The new params
 * are RelativeLayout params, so the receiver is expected to sit in a RelativeLayout.
 */
fun View.moveTo(originalView: View) {

    /* Get original view location */
    val position = IntArray(2)
    // Screen coordinates are used for x/y, so the result lines up only when the receiver's parent
    // starts at the screen origin.
    originalView.getLocationOnScreen(position)

    /* Set location */
    x = position[0].toFloat()
    y = position[1].toFloat()

    /* Set padding */
    setPadding(
        originalView.paddingLeft,
        originalView.paddingTop,
        originalView.paddingRight,
        originalView.paddingBottom
    )

    /* Set size and margin */
    val params = RelativeLayout.LayoutParams(originalView.width, originalView.height)
    // Margins start at zero so that an unknown or absent params type leaves no margins.
    params.setMargins(0, 0, 0, 0)

    originalView.layoutParams?.let { origParams ->
        when (origParams) {
            is ViewGroup.MarginLayoutParams -> {
                params.setMargins(
                    origParams.leftMargin,
                    origParams.topMargin,
                    origParams.rightMargin,
                    origParams.bottomMargin
                )
            }
            is ActionMenuView.LayoutParams -> {
                // Kept as a separate branch even though both cases read the same four margins.
                params.setMargins(
                    origParams.leftMargin,
                    origParams.topMargin,
                    origParams.rightMargin,
                    origParams.bottomMargin
                )
            }
        }
    }
    // Replacing the params drops any rules or weights the receiver had before.
    layoutParams = params

    /* Relayout */
    requestLayout()
}


/**
 * The padding is captured once, before any insets arrive, so the lambda can add insets to the
 * original padding each time rather than piling them onto padding it set on an earlier pass.
 */
fun View.doOnApplyWindowInsets(f: (View, WindowInsets, Padding) -> Unit) {
    // Create a snapshot of the view's padding state
    val initialPadding = Padding(
        paddingLeft,
        paddingTop,
        paddingRight,
        paddingBottom
    )

    // Set an actual OnApplyWindowInsetsListener which proxies to the given
    // lambda, also passing in the original padding state
    setOnApplyWindowInsetsListener { v, insets ->
        f(v, insets, initialPadding)
        // Always return the insets, so that children can also use them
        insets
    }

    // request some insets
    requestApplyInsetsWhenAttached()
}


/**
 * requestApplyInsets has no effect before the view is attached, so the request is put off until
 * attachment.
 */
private fun View.requestApplyInsetsWhenAttached() {
    if (isAttachedToWindow) {
        // We're already attached, just request as normal
        requestApplyInsets()
    } else {
        // We're not attached to the hierarchy, add a listener to
        // request when we are
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // The listener removes itself so insets are requested only on the first attach,
                // not on every later re-attach.
                v.removeOnAttachStateChangeListener(this)
                v.requestApplyInsets()
            }

            override fun onViewDetachedFromWindow(v: View) {

            }
        })
    }
}
