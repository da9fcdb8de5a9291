/*
 * Reads a URL and three optional screen names from the intent built by getCallingIntent, then sets
 * up the navigation bar and a WebView whose two inner clients drive the progress bar, the title
 * and analytics. The WebView client keeps http(s) loads in place and routes every other scheme
 * through openNatively. State flows one way: extras are read on demand through the retrieve
 * functions, and the WebView's history is saved into and restored from the activity's bundle.
 */
package com.welriria.uicommon.internal.webview.activities

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.log.SundioLog
import com.welriria.core.presentation.base.BaseActivity
import com.welriria.uicommon.R
import com.welriria.uicommon.mds.components.MDSNavigationBar

/**
 * In-app browser: opens the given http(s) URL in a WebView under a navigation bar that shows the
 * page title. Links with other schemes (mailto:, tel:, market:, ...) are handed to the app that
 * handles them. Back goes back in the page history first.
 *
 * Three analytics screen names come with the intent: the screen itself (tracked on creation), pages
 * shown in the WebView, and links opened natively; a blank name is not tracked.
 */
class WebviewActivity : BaseActivity() {

    private lateinit var navigationBarContainer: FrameLayout
    private lateinit var progressBar: ProgressBar
    private lateinit var webView: WebView

    /**
     * Lazy, so it inflates only after onCreate has assigned navigationBarContainer; touching it
     * earlier would throw for the uninitialized lateinit.
     */
    private val navigationBar by lazy { MDSNavigationBar.inflate(layoutInflater, navigationBarContainer) }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)

        navigationBarContainer = findViewById(R.id.mdsNavigationBarContainer)
        progressBar = findViewById(R.id.progressBar)
        webView = findViewById(R.id.webView)

        // Throws when the intent lacks the URL extra, before any view setup depends on it.
        val url = retrieveUrl()

        navigationBarContainer.addView(navigationBar)
        // Making the bar the support action bar is what lets the home-as-up arrow below appear on
        // it.
        setSupportActionBar(navigationBar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The URL is the title until the page reports its own.
        navigationBar.title = url

        track(retrieveScreenName(), url)

        // Pages that need scripts or local storage would break without these two settings.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // Both clients are set before loadUrl, so the very first load already passes through the
        // scheme check and the progress handling.
        webView.webViewClient = InAppBrowserWebViewClient()
        webView.webChromeClient = InAppBrowserWebChromeClient()

        // After recreation the WebView gets its history back instead of starting again.
        if (savedInstanceState == null || webView.restoreState(savedInstanceState) == null) {
            // restoreState returns null when the bundle holds no WebView state, so this covers
            // both a fresh start and a restore that found nothing.
            webView.loadUrl(url)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writes the page history into the same bundle that onCreate reads back.
        webView.saveState(outState)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Each back press pops one page; only with no history left does the activity close.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Destroyed before super so the WebView releases its resources while the activity still
        // exists.
        webView.destroy()
        super.onDestroy()
    }

    /**
     * Returns true when an app took the link.
     */
    private fun openNatively(uri: Uri): Boolean {
        return try {
            // ACTION_VIEW throws ActivityNotFoundException when no installed app handles the
            // scheme.
            startActivity(Intent(Intent.ACTION_VIEW, uri))
            // Tracked only after startActivity returned, so a failed launch is never counted.
            track(retrieveNativeScreenName(), uri.toString())
            true
        } catch (e: ActivityNotFoundException) {
            SundioLog.e(TAG, e, false)
            false
        }
    }

    private fun track(screenName: String?, url: String) {
        // A null or blank screen name skips tracking entirely.
        if (!screenName.isNullOrBlank()) {
            SundioAnalytics.trackScreenVisited(this, screenName, url)
        }
    }

    private fun retrieveUrl(): String =
        requireNotNull(intent.getStringExtra(EXTRA_URL)) { "WebviewActivity needs a URL, see getCallingIntent" }

    private fun retrieveScreenName(): String? = intent.getStringExtra(EXTRA_SCREEN_NAME)

    private fun retrieveWebViewScreenName(): String? = intent.getStringExtra(EXTRA_WEB_VIEW_SCREEN_NAME)

    private fun retrieveNativeScreenName(): String? = intent.getStringExtra(EXTRA_NATIVE_SCREEN_NAME)

    private inner class InAppBrowserWebViewClient : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val uri = request.url
            // The scheme is lowercased so "HTTPS" also stays in the WebView; a null scheme falls
            // to the else branch.
            return when (uri.scheme?.lowercase()) {
                // Web pages stay in the WebView.
                "http", "https" -> false
                // A link no app can open is dropped rather than shown as an error page.
                else -> {
                    // The result is ignored and true is always returned, so the WebView never
                    // tries to load a non-web URL itself.
                    openNatively(uri)
                    true
                }
            }
        }

        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            progressBar.visibility = View.VISIBLE
        }

        override fun onPageFinished(view: WebView, url: String?) {
            super.onPageFinished(view, url)
            progressBar.visibility = View.GONE
            // Every finished load is tracked, including pages reached by links inside the WebView.
            url?.let { track(retrieveWebViewScreenName(), it) }
        }
    }

    private inner class InAppBrowserWebChromeClient : WebChromeClient() {

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            // newProgress runs from 0 to 100.
            progressBar.progress = newProgress
        }

        override fun onReceivedTitle(view: WebView, title: String?) {
            // Blank titles are ignored so the URL set in onCreate stays visible.
            if (!title.isNullOrBlank()) {
                navigationBar.title = title
            }
        }
    }

    companion object {
        private const val TAG = "WebviewActivity"
        private const val EXTRA_URL = "EXTRA_URL"
        private const val EXTRA_SCREEN_NAME = "EXTRA_SCREEN_NAME"
        private const val EXTRA_WEB_VIEW_SCREEN_NAME = "EXTRA_WEB_VIEW_SCREEN_NAME"
        private const val EXTRA_NATIVE_SCREEN_NAME = "EXTRA_NATIVE_SCREEN_NAME"

        /**
         * Only the URL is required; null screen names are stored as such and later skip tracking.
         */
        fun getCallingIntent(
            context: Context,
            url: String,
            screenName: String?,
            webViewScreenName: String?,
            nativeScreenName: String?
        ): Intent = Intent(context, WebviewActivity::class.java).apply {
            putExtra(EXTRA_URL, url)
            putExtra(EXTRA_SCREEN_NAME, screenName)
            putExtra(EXTRA_WEB_VIEW_SCREEN_NAME, webViewScreenName)
            putExtra(EXTRA_NATIVE_SCREEN_NAME, nativeScreenName)
        }
    }
}
