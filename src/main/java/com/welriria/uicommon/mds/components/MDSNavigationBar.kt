/*
 * A toolbar that hides its built-in title and shows a separate text view from its own inflated
 * children, and switches between that text and a drawable logo. The text view is only found in
 * onFinishInflate, so the title setters and the show and hide helpers rely on inflation having
 * completed first.
 */
package com.welriria.uicommon.mds.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import com.google.android.material.appbar.MaterialToolbar
import com.welriria.uicommon.R
import com.welriria.uicommon.internal.CustomFontTextView

@Suppress(
    "CanBeParameter", "MemberVisibilityCanBePrivate", "UNUSED_PARAMETER",
    "MemberVisibilityCanBePrivate", "unused"
)
open class MDSNavigationBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialToolbar(context, attrs, defStyleAttr) {

    protected lateinit var titleText: CustomFontTextView

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The built-in title is blanked so it never draws beside the custom text view.
        logo = null
        super.setTitle("")
        titleText = findViewById(R.id.titleText)
        titleText.visibility = VISIBLE
    }

    override fun setTitle(resId: Int) {
        // Both title overloads blank the built-in title again and route the text to titleText,
        // which must already be assigned.
        super.setTitle("")
        titleText.text = resources.getString(resId)
    }

    override fun setTitle(title: CharSequence?) {
        super.setTitle("")
        titleText.text = title ?: ""
    }

    fun showLogo() {
        // Any RuntimeException while loading the drawable, such as a missing resource, leaves the
        // bar with no logo instead of crashing.
        logo = try {
            ContextCompat.getDrawable(context, LOGO_RES_ID)
        } catch (ignored: RuntimeException) {
            null
        }
        hide(titleText, animation = false)
    }

    open fun showText() {
        showText(animation = false)
    }

    open fun showTextWithAnimation() {
        showText(animation = true)
    }

    private fun showText(animation: Boolean) {
        logo = null
        show(titleText, animation)
    }

    private fun hide(view: View?, animation: Boolean) {
        if (view == null) return

        if (animation) {
            val animation = AnimationUtils.loadAnimation(context, R.anim.mds_navigation_bar_title_fade_out)
            view.startAnimation(animation)
        }
        // Visibility changes right after the fade-out starts, whether or not an animation is
        // running.
        view.visibility = GONE
    }

    private fun show(view: View?, animation: Boolean) {
        if (view == null) return

        if (animation) {
            val animation = AnimationUtils.loadAnimation(context, R.anim.mds_navigation_bar_title_fade_in)
            view.startAnimation(animation)
        }
        view.visibility = VISIBLE
    }

    companion object {
        private val LOGO_RES_ID: Int = R.drawable.c_icon__mds_navigation_bar__logo

        /**
         * attachToRoot is false, so the caller must add the returned bar to a parent itself.
         */
        fun inflate(layoutInflater: LayoutInflater, root: ViewGroup): MDSNavigationBar =
            layoutInflater.inflate(R.layout.partial_mds_navigation_bar, root, false) as MDSNavigationBar
    }
}
