/*
 * Reports when the keyboard opens or closes by listening to layout passes of a registered view.
 * After register, each layout pass compares the view's height with its root view's height and
 * forwards a status only when it differs from the last one reported.
 */
package com.welriria.core.presentation.classes

import android.view.View
import android.view.ViewTreeObserver

class KeyboardManager(
    initialKeyboardStatus: KeyboardStatus? = null,
    private val keyboardHeightRatio: Double = 0.15
): ViewTreeObserver.OnGlobalLayoutListener {

    enum class KeyboardStatus {
        OPEN,
        CLOSED
    }

    private var lastStatus: KeyboardStatus? = initialKeyboardStatus
    private var registeredView: View? = null

    var onKeyboardStatusChanged: ((KeyboardStatus) -> Unit)? = null

    fun register(rootView: View) {
        unregister()

        registeredView = rootView
        rootView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    fun unregister() {
        registeredView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
    }

    private fun invokeListener(keyboardStatus: KeyboardStatus) {
        if (lastStatus == null || lastStatus != keyboardStatus) {
            lastStatus = keyboardStatus
            onKeyboardStatusChanged?.invoke(keyboardStatus)
        }
    }

    override fun onGlobalLayout() {
        val screenHeight = registeredView!!.rootView.height
        val keypadHeight = screenHeight - registeredView!!.height

        // With the default ratio of 0.15, a 2000 px root and a 1600 px view leave a 400 px gap,
        // which is more than 300, so the status is OPEN.
        if (keypadHeight > screenHeight * keyboardHeightRatio) {
            invokeListener(KeyboardStatus.OPEN)
        } else {
            invokeListener(KeyboardStatus.CLOSED)
        }
    }
}
