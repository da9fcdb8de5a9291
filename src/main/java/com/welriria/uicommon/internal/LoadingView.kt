/*
 * A frame layout that inflates one layout holding loading, error and content containers and shows
 * at most one of them at a time, tracked by a private State. Every public show or hide call goes
 * through updateState, which fades in the target container and fades out the previous one; the
 * NoAnimation variants switch them instantly. The error calls first set the error view's style,
 * default or tap-to-refresh, and then switch to the error state. A refresh info layout inside the
 * content container fades in and out separately from the state.
 */
package com.welriria.uicommon.internal

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import com.welriria.core.data.exception.NetworkConnectionException
import com.welriria.core.data.exception.TimeoutException
import com.welriria.uicommon.R
import com.welriria.uicommon.mds.components.MDSErrorView

class LoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    private val loadingContainer: LinearLayout
    private val errorContainer: FrameLayout
    private val contentContainer: RelativeLayout
    private val contentView: FrameLayout
    private val errorView: MDSErrorView
    private val refreshInfoContainerLayout: LinearLayout
    private val progressLoading: ProgressBar

    /**
     * Starts as HIDDEN so that the showLoadingNoAnimation call in init is a real transition to
     * LOADING rather than an early return.
     */
    private var state = State.HIDDEN

    init {
        LayoutInflater.from(context).inflate(R.layout.view_loading_view, this, true)

        loadingContainer = findViewById(R.id.loadingContainer)
        errorContainer = findViewById(R.id.errorContainer)
        contentContainer = findViewById(R.id.contentContainer)
        contentView = contentContainer.findViewById(R.id.contentView)
        errorView = errorContainer.findViewById(R.id.errorView)
        refreshInfoContainerLayout = contentContainer.findViewById(R.id.refreshInfoContainerLayout)
        progressLoading = loadingContainer.findViewById(R.id.progressLoading)

        // All containers start gone. Because HIDDEN maps to no container, the first updateState
        // has nothing to hide and only makes the loading container visible.
        loadingContainer.visibility = GONE
        errorContainer.visibility = GONE
        contentContainer.visibility = GONE

        showLoadingNoAnimation()
        // Hides the refresh info layout; it fades out only if the inflated layout had left it
        // visible.
        setUpdateAvailableButtonVisible(false)
    }

    /**
     * Inflates into contentView with attachToRoot set to false, so the layout params come from
     * contentView. The result then replaces any earlier content through setContentView(View?).
     */
    fun setContentView(@LayoutRes layoutId: Int) {
        setContentView(LayoutInflater.from(context).inflate(layoutId, contentView, false))
    }

    fun setContentView(view: View?) {
        contentView.removeAllViews()
        contentView.addView(view)
    }

    fun setErrorText(errorText: String?) {
        errorView.title = errorText
    }

    fun setErrorText(@StringRes errorTextResId: Int) {
        errorView.title = context.getString(errorTextResId)
    }

    fun setLoadingProgressVisible(visibility: Boolean) {
        progressLoading.visibility = when(visibility) {
            true -> VISIBLE
            else -> GONE
        }
    }

    fun setUpdateAvailableButtonVisible(visibility: Boolean) {
        // Animates only on a real change, since this reads as (visibility == VISIBLE) !=
        // visibility. Calling with true while the layout is already visible just sets VISIBLE
        // again without restarting the fade.
        if (refreshInfoContainerLayout.visibility == VISIBLE != visibility) {
            when(visibility) {
                true -> showRefreshButtonAnimation()
                else -> hideRefreshButtonAnimation()
            }
        }
        refreshInfoContainerLayout.visibility = if (!visibility) GONE else VISIBLE
    }

    fun setUpdateAvailableButtonClickListener(clickListener: View.OnClickListener?) {
        refreshInfoContainerLayout.setOnClickListener(clickListener)
    }

    fun setErrorClickListener(clickListener: View.OnClickListener?) {
        errorView.setOnClickListener(clickListener)
    }

    fun hideAll() {
        updateState(State.HIDDEN, true)
    }

    fun hideAllNoAnimation() {
        updateState(State.HIDDEN, false)
    }

    fun showContent() {
        updateState(State.CONTENT, true)
    }

    fun showContentNoAnimation() {
        updateState(State.CONTENT, false)
    }

    fun showLoading() {
        updateState(State.LOADING, true)
    }

    fun showLoadingNoAnimation() {
        updateState(State.LOADING, false)
    }

    fun showDefaultError() {
        errorView.showDefaultStyle()
        updateState(State.ERROR, true)
    }

    fun showDefaultErrorNoAnimation() {
        errorView.showDefaultStyle()
        updateState(State.ERROR, false)
    }

    fun showTapToRefreshError() {
        errorView.showTapToRefreshStyle()
        updateState(State.ERROR, true)
    }

    fun showTapToRefreshErrorNoAnimation() {
        errorView.showTapToRefreshStyle()
        updateState(State.ERROR, false)
    }

    /**
     * Network connection and timeout failures get the tap-to-refresh style; null and any other
     * throwable get the default style. Both paths are animated.
     */
    fun showError(exception: Throwable?) {
        if (exception != null && isTapToRefreshErrorRequired(exception)) {
            showTapToRefreshError()
        } else {
            showDefaultError()
        }
    }

    fun showRefreshButtonAnimation() {
        refreshInfoContainerLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in))
    }

    fun hideRefreshButtonAnimation() {
        refreshInfoContainerLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out))
    }

    private enum class State {
        HIDDEN,
        CONTENT,
        LOADING,
        ERROR
    }

    /**
     * Example: going from LOADING to ERROR fades in errorContainer and fades out loadingContainer.
     * Asking for the current state returns early, so repeated calls do not restart animations. The
     * method is synchronized on this view.
     */
    @Synchronized
    private fun updateState(targetState: State, withAnimation: Boolean) {
        if (state == targetState) {
            return
        }

        val show = getContainerByState(targetState)
        val hide = getContainerByState(state)

        show(show, withAnimation)
        hide(hide, withAnimation)

        state = targetState
    }

    /**
     * A null view, which is what HIDDEN maps to, is ignored, as it is in show.
     */
    private fun hide(view: View?, withAnimation: Boolean) {
        if (view == null) {
            return
        }

        if (withAnimation) {
            view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out))
        }

        view.visibility = GONE
    }

    private fun show(view: View?, withAnimation: Boolean) {
        if (view == null) {
            return
        }

        if (withAnimation) {
            view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in))
        }

        view.visibility = VISIBLE
    }

    private fun isTapToRefreshErrorRequired(throwable: Throwable) =
        throwable is NetworkConnectionException || throwable is TimeoutException

    /**
     * HIDDEN maps to null, so a move to or from HIDDEN only shows one container or only hides one.
     */
    private fun getContainerByState(state: State): View? {
        return when (state) {
            State.HIDDEN -> null
            State.CONTENT -> contentContainer
            State.LOADING -> loadingContainer
            State.ERROR -> errorContainer
        }
    }
}
