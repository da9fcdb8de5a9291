/*
 * Builds the header shown above a pull-down-to-refresh layout and switches its text, icon and
 * spinner as the layout reports state changes. The layout calls onStateChange with the current and
 * previous State, and only a change of refreshState triggers work. Each refresh state maps to one
 * private show method, which sets the text and the visibility of all three child views. The child
 * views are looked up once in init from an inflated layout and reused for every state.
 */
package com.welriria.uicommon.mds.components.pulldowntorefresh

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.welriria.uicommon.R

class PullDownToRefreshHeaderView(context: Context) : LinearLayout(context),
    MDSPullDownToRefreshLayout.CustomSwipeRefreshHeaderLayout {

    private val messageText: TextView
    private val iconImage: AppCompatImageView
    private val loadingProgress: ProgressBar

    /**
     * Repeated calls with the same refreshState, for example while the user keeps dragging, return
     * at once and leave the views untouched.
     */
    override fun onStateChange(
        currentState: MDSPullDownToRefreshLayout.State,
        lastState: MDSPullDownToRefreshLayout.State
    ) {
        if (currentState.refreshState == lastState.refreshState) return
        when (currentState.refreshState) {
            MDSPullDownToRefreshLayout.STATE_NORMAL -> showPullDownToRefresh()
            MDSPullDownToRefreshLayout.STATE_READY -> showReleaseToRefresh()
            MDSPullDownToRefreshLayout.STATE_REFRESHING -> showLoading()
            // STATE_COMPLETE leaves the loading view as it is on success; only a failure replaces it with
            // the error message and icon.
            MDSPullDownToRefreshLayout.STATE_COMPLETE -> {
                // A Boolean tag of false marks a failed refresh; anything else counts as success
                val isMessageVisibleLocal = currentState.tag?.let {
                    // A non-Boolean tag throws here, its stack trace is printed, and the result
                    // falls back to true, so no error is shown.
                    try {
                        it as Boolean
                    } catch (e: ClassCastException) {
                        e.printStackTrace()
                        true
                    }
                } ?: true
                if (!isMessageVisibleLocal) {
                    showError()
                }
            }
        }
    }

    private fun showLoading() {
        messageText.setVisibility(View.GONE)
        iconImage.setVisibility(View.GONE)
        loadingProgress.setVisibility(View.VISIBLE)
    }

    private fun showPullDownToRefresh() {
        messageText.setText(context.getString(R.string.pull_down_to_refresh_pull_down_message))
        loadingProgress.setVisibility(View.GONE)
        iconImage.setVisibility(View.GONE)
        messageText.visibility = View.VISIBLE
    }

    private fun showReleaseToRefresh() {
        messageText.setText(context.getString(R.string.pull_down_to_refresh_release_message))
        // Clears any error drawable left by showError, although the icon stays hidden in this
        // state.
        iconImage.setImageDrawable(null)
        loadingProgress.setVisibility(View.GONE)
        iconImage.setVisibility(View.GONE)
        messageText.visibility = View.VISIBLE
    }

    private fun showError() {
        messageText.setText(context.getString(R.string.pull_down_to_refresh_error_message))
        // This is the only state that makes the icon visible, and every other show method hides it
        // again.
        iconImage.setImageResource(R.drawable.c_icon__mds_pull_down_to_refresh__error)
        loadingProgress.setVisibility(View.GONE)
        iconImage.setVisibility(View.VISIBLE)
        messageText.visibility = View.VISIBLE
    }

    init {
        // LinearLayout skips onDraw by default, so this turns drawing back on for the header.
        setWillNotDraw(false)
        val view =
            LayoutInflater.from(context).inflate(R.layout.view_mds_pull_down_to_refresh, this, false)
        messageText = view.findViewById(R.id.messageText)
        iconImage = view.findViewById(R.id.iconImage)
        loadingProgress = view.findViewById(R.id.loadingProgress)
        // The view is inflated with attachToRoot false so it can be added here with explicit
        // MATCH_PARENT params that fill the header.
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        gravity = Gravity.CENTER
    }
}
