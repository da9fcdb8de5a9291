/*
 * Hosts a third-party payment page inside a WebView and turns the page's navigation and errors
 * into PaymentResult callbacks for the caller. setupPayment clears the WebView, shows the loading
 * view and loads the provider URL. PaymentWebViewClient watches redirects and errors, reports
 * results through triggerOnPaymentResult, and swaps the loading view for the WebView when the
 * first real page finishes. The callbacks the caller registers live in CallbacksByLifecycle, which
 * hides them while the observed lifecycle is paused and drops them on destroy. Which view shows is
 * kept in two flags, and they reach the real views only while isVisible is true.
 */
package com.welriria.payments.payments.presentation.views

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Message
import android.view.View
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.welriria.core.extensions.getExhaustive
import com.welriria.core.log.SundioLog
import com.welriria.core.presentation.DefaultErrorMessageFactory
import com.welriria.payments.R
import com.welriria.payments.payments.domain.entities.PaymentProvider
import com.welriria.payments.payments.domain.entities.PaymentUrlParams
import com.welriria.uicommon.internal.LoadingView
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.properties.Delegates
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Facade of the [View]s to allow to run a redirection to a third party page
 * in order to perform the payment operation of the user.
 */
class PaymentViewFacade(
    private val context: Context,
    lifecycle: Lifecycle,
    internal val loadingView: LoadingView,
    internal val webView: WebView
) {

    /**
     * Last result handed to the callback, kept so the same result is not reported twice;
     * setupPayment resets it to null so a new payment can report again.
     */
    private var lastOnPaymentResult: PaymentResult? = null
    private val callbacksByLifecycle = CallbacksByLifecycle()
    /**
     * Wanted visibility of each view, kept even while the facade is hidden so isVisible can apply
     * it later.
     */
    internal var loadingViewVisible = false
    internal var webViewVisible = false
    /**
     * Setting true copies the two flags onto the views; setting false hides both views but leaves
     * the flags unchanged.
     */
    var isVisible: Boolean by Delegates.observable(false) { property, oldValue, newValue ->
        if (newValue) {
            loadingView.setVisibility(if (loadingViewVisible) View.VISIBLE else View.GONE)
            webView.visibility = if (webViewVisible) View.VISIBLE else View.GONE
        } else {
            loadingView.setVisibility(View.GONE)
            webView.visibility = View.GONE
        }
    }

    fun setOnPaymentResult(callback: ((PaymentResult) -> Unit)?) {
        callbacksByLifecycle.onPaymentResult = callback
    }

    fun setOnJsDialog(callback: ((JsDialogType, String, JsResult) -> Boolean)?) {
        callbacksByLifecycle.onJsDialog = callback
    }

    fun setOnLinkClicked(callback: ((String?) -> Unit)?) {
        callbacksByLifecycle.onLinkClicked = callback
    }

    /**
     * The order matters: the loading view shows first, and the blank page replaces any old
     * content. The result memory is cleared and the show-content flag is armed before the provider
     * load starts, so that load's onPageFinished reveals the WebView.
     */
    fun setupPayment(paymentParams: PaymentUrlParams) {
        showLoading()
        webView.stopLoading()
        webView.loadUrl(CLEAR_WEBVIEW_URL)
        lastOnPaymentResult = null
        showContentOnPageFinished.set(true)
        setupSuccessView(paymentParams)
    }

    /**
     * The three show methods all update the flags the same way and touch the real views only when
     * isVisible is true.
     */
    private fun showLoading() {
        loadingView.showLoadingNoAnimation()
        loadingViewVisible = true
        webViewVisible = false
        if (isVisible) {
            loadingView.setVisibility(if (loadingViewVisible) View.VISIBLE else View.GONE)
            webView.visibility = if (webViewVisible) View.VISIBLE else View.GONE
        }
    }

    private fun showWebView() {
        loadingView.showLoadingNoAnimation()
        loadingViewVisible = false
        webViewVisible = true
        if (isVisible) {
            loadingView.setVisibility(if (loadingViewVisible) View.VISIBLE else View.GONE)
            webView.visibility = if (webViewVisible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Passing null asks the factory for its message with no exception behind it, as the
     * unsupported-scheme branch does.
     */
    private fun showError(exception: Exception?) {
        errorMessageFactory.create(context, exception).let {
            loadingView.setErrorText(it.message)
            loadingView.showDefaultErrorNoAnimation()
            loadingViewVisible = true
            webViewVisible = false
            if (isVisible) {
                loadingView.setVisibility(if (loadingViewVisible) View.VISIBLE else View.GONE)
                webView.visibility = if (webViewVisible) View.VISIBLE else View.GONE
            }
        }
    }

    private fun setupSuccessView(paymentUrlParams: PaymentUrlParams) {
        paymentWebViewClient.paymentUrlParams = paymentUrlParams
        // getExhaustive() keeps the when an expression, so every payment provider needs a branch
        when (paymentUrlParams.paymentProvider) {
            // The params string is sent as the POST body, with toByteArray using UTF-8. A null
            // params throws IllegalArgumentException and a null url throws NullPointerException
            // before anything loads.
            PaymentProvider.OGONE -> {
                with(webView) {
                    val postData = requireNotNull(paymentUrlParams.params) {
                        "The params from OGONE provider are null"
                    }.toByteArray()
                    postUrl(paymentUrlParams.url!!, postData).also {
                        callbacksByLifecycle.onPaymentUrlLoaded?.apply {
                            invoke(paymentUrlParams)
                        }
                    }
                }
            }
            // Loaded as a plain GET; the url must not be null.
            PaymentProvider.BUCKAROO -> {
                with(webView) {
                    loadUrl(paymentUrlParams.url!!)
                    callbacksByLifecycle.onPaymentUrlLoaded?.apply {
                        invoke(paymentUrlParams)
                    }
                }
            }
            // No page is loaded here, so the loading view stays on screen and no result is
            // reported.
            PaymentProvider.ADYEN -> {
                SundioLog.e(
                    TAG,
                    "Unsupported paymentProvider. Trying to use ADYEN paymentMethod in PaymentViewFacade"
                )
            }
        }.getExhaustive()
    }

    /**
     * Results are compared with equals: the object results match only themselves, and
     * UnsupportedSchemeError matches when the url is equal. For example, WebViewError twice in a
     * row calls back once, but UnsupportedSchemeError("a") then UnsupportedSchemeError("b") calls
     * back twice.
     */
    private fun triggerOnPaymentResult(paymentResult: PaymentResult) {
        if (lastOnPaymentResult != paymentResult) {
            lastOnPaymentResult = paymentResult
            callbacksByLifecycle.onPaymentResult?.apply {
                invoke(paymentResult)
            }
        }
    }

    /**
     * Multiple-window support is turned on so that target-blank links and window.open reach
     * onCreateWindow in PaymentWebChromeClient.
     */
    private fun initWebView() {
        webView.webViewClient = paymentWebViewClient
        webView.webChromeClient = paymentWebChromeClient
        with(webView.settings) {
            javaScriptEnabled = true
            builtInZoomControls = false
            useWideViewPort = true
            @Suppress("DEPRECATION")
            domStorageEnabled = true
            @Suppress("DEPRECATION")
            javaScriptCanOpenWindowsAutomatically = true
            @Suppress("DEPRECATION")
            setSupportMultipleWindows(true)
        }
    }

    /**
     * Only host and query are compared, so scheme and path are ignored. A null host or query on
     * the first Uri gives false, even when the second is also null.
     */
    private fun sameHostAndQuery(first: Uri, second: Uri): Boolean {
        val sameHost = first.host?.equals(second.host) ?: false
        val sameQuery = first.query?.equals(second.query) ?: false
        return sameHost && sameQuery
    }

    /**
     * Registered as a lifecycle observer in init. Each callback reads as null while paused, so
     * calls made through ?. are skipped, not queued. The stored value comes back on resume.
     */
    private class CallbacksByLifecycle : LifecycleObserver {

        private var callbacksAvailable = true

        var onPaymentResult:
                ((PaymentResult) -> Unit)? by CallbackAvailabilityDelegation(null)

        var onJsDialog: ((JsDialogType, String, JsResult) -> Boolean)? by CallbackAvailabilityDelegation(
            null
        )

        var onLinkClicked: ((String?) -> Unit)? by CallbackAvailabilityDelegation(null)

        var onPaymentUrlLoaded: ((PaymentUrlParams) -> Unit)? by CallbackAvailabilityDelegation(
            null
        )

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            callbacksAvailable = true
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onPause() {
            callbacksAvailable = false
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            // Clears the stored callbacks so that nothing the caller set runs after destroy.
            callbacksAvailable = false
            onPaymentResult = null
            onJsDialog = null
            onLinkClicked = null
        }

        /**
         * The getter checks the flag of the outer CallbacksByLifecycle on each read; the setter
         * stores the value whatever the flag is.
         */
        private inner class CallbackAvailabilityDelegation<T>(initialValue: T?) :
            ReadWriteProperty<Any?, T?> {

            private var value: T? = initialValue

            override fun getValue(thisRef: Any?, property: KProperty<*>): T? {
                return if (callbacksAvailable) value else null
            }

            override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
                this.value = value
            }
        }
    }

    /**
     * Tells the onJsDialog callback whether an alert or a confirm is asking, so it can answer the
     * JsResult to match.
     */
    enum class JsDialogType {
        ALERT,
        CONFIRM
    }

    /**
     * Outcomes given to onPaymentResult. UnsupportedSchemeError and WebViewError come from load
     * errors, and the other five come from matching redirect URLs.
     */
    sealed class PaymentResult {
        data class UnsupportedSchemeError(val url: String?) : PaymentResult()
        object WebViewError : PaymentResult()
        object PaymentAccepted : PaymentResult()
        object PaymentDeclined : PaymentResult()
        object PaymentException : PaymentResult()
        object PaymentCatalog : PaymentResult()
        object PaymentCancelled : PaymentResult()
    }

    /**
     * Computed on first use, because it reads resources through context. The color int goes to hex
     * and its first two digits, the alpha, are dropped: 0xFF112233 becomes "ff112233" and then
     * "#112233". The script adds a fixed viewport meta tag and paints the body with that color.
     */
    private val OGONE_JS_TO_RUN_ON_LOADED by lazy {
        val bgColor = Integer.toHexString(
            ResourcesCompat.getColor(
                context.resources,
                R.color.m_color__screen__background,
                null
            )
        ).let {
            "#${it.substring(2)}"
        }
        """
                |
                |var meta = document.createElement('meta');
                |meta.name = 'viewport';
                |meta.content = 'width=device-width, initial-scale=0.9, maximum-scale=0.9, user-scalable=no';
                |var head = document.getElementsByTagName('head')[0];
                |head.appendChild(meta);
                |document.body.style.background = '$bgColor';
                |""".trimMargin()
    }

    /**
     * Inner class, so it calls the facade's show methods, triggerOnPaymentResult and the shared
     * showContentOnPageFinished flag.
     */
    inner class PaymentWebViewClient : WebViewClient() {

        /**
         * Set by setupSuccessView before each load; read to pick the provider script and to spot
         * errors on the payment URL itself.
         */
        var paymentUrlParams: PaymentUrlParams? = null

        /**
         * Guards lastRedirectedUri and lastRedirectedResult across the three paths into
         * customOnRedirect.
         */
        private val webViewClientLock: Lock = ReentrantLock()
        private var lastRedirectedResult = false
        private var lastRedirectedUri: Uri? = null

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            customOnReceivedError(
                request?.url?.toString(),
                error?.errorCode,
                request?.isForMainFrame
            )
        }

        @TargetApi(Build.VERSION_CODES.N)
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // On N and up this request overload handles redirects and the string overload defers
            // to super; below N the roles swap. Each navigation is therefore checked once per
            // path.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                request?.url?.let {
                    customOnRedirect(it)
                } ?: super.shouldOverrideUrlLoading(view, request)
            } else {
                super.shouldOverrideUrlLoading(view, request)
            }
        }

        @Suppress("DEPRECATION")
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                super.shouldOverrideUrlLoading(view, url)
            } else {
                url?.let {
                    customOnRedirect(Uri.parse(it))
                } ?: super.shouldOverrideUrlLoading(view, url)
            }
        }

        /**
         * Checked again here because some navigations start without going through
         * shouldOverrideUrlLoading. The return value is ignored, and the last-URI memory stops a
         * second result.
         */
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            url?.let {
                customOnRedirect(Uri.parse(it))
            }
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // The blank page from setupPayment must not run the script or use up the show-content
            // flag.
            if (url == CLEAR_WEBVIEW_URL) return
            if (paymentUrlParams?.paymentProvider == PaymentProvider.OGONE) {
                webView.evaluateJavascript(OGONE_JS_TO_RUN_ON_LOADED) {}
            }
            // compareAndSet lets only the first finished page after setupPayment swap the loading
            // view for the WebView; later pages and redirects leave the views unchanged.
            if (showContentOnPageFinished.compareAndSet(true, false)) {
                showWebView()
            }
        }

        private fun customOnReceivedError(
            url: String?,
            errorCode: Int?,
            isForMainFrame: Boolean?,
        ) {
            // True when the failing URL is exactly the payment URL, so its failure counts even if
            // the WebView does not flag it as main frame.
            val isGenericTarget = url != null && url == paymentUrlParams?.url
            when (errorCode) {
                // The unsupported-scheme case shows the error view as well as reporting. The other
                // errors only report, and the caller decides what to show.
                WebViewClient.ERROR_UNSUPPORTED_SCHEME -> {
                    showError(null)
                    triggerOnPaymentResult(PaymentResult.UnsupportedSchemeError(url))
                }
                else -> {
                    // A null isForMainFrame counts as false, so an error on a sub-resource of the
                    // page is only logged.
                    if (isGenericTarget || isForMainFrame == true) {
                        triggerOnPaymentResult(PaymentResult.WebViewError)
                    } else {
                        SundioLog.e(
                            TAG,
                            "Unprocessed error [$errorCode] raised by the URL [$url]",
                            replicable = true
                        )
                    }
                }
            }
        }

        /**
         * Websites tend to call the redirected url more than once, so in order to prevent
         * multiple calls of the callbacks we remember the redirected url and result.
         */
        private fun customOnRedirect(uri: Uri): Boolean {
            // A URI with the same host and query as the last one skips the matching and returns
            // the stored result, so repeated hits neither call back nor change the answer. For
            // example, a hit on the accept URL reports PaymentAccepted and returns true. When
            // onPageStarted then sees the same URI, it gets true again with no new callback.
            return webViewClientLock.withLock {
                if (lastRedirectedUri == null || sameHostAndQuery(lastRedirectedUri!!, uri).not()) {
                    lastRedirectedResult = when {
                        sameHostAndQuery(ACCEPT_URL, uri) -> {
                            triggerOnPaymentResult(PaymentResult.PaymentAccepted)
                            // Returning true makes the WebView not load the result URL; the caller
                            // handles it instead.
                            true
                        }
                        sameHostAndQuery(DECLINE_URL, uri) -> {
                            triggerOnPaymentResult(PaymentResult.PaymentDeclined)
                            true
                        }
                        sameHostAndQuery(EXCEPTION_URL, uri) -> {
                            triggerOnPaymentResult(PaymentResult.PaymentException)
                            true
                        }
                        sameHostAndQuery(CATALOG_URL, uri) -> {
                            triggerOnPaymentResult(PaymentResult.PaymentCatalog)
                            true
                        }
                        sameHostAndQuery(CANCEL_URL, uri) -> {
                            triggerOnPaymentResult(PaymentResult.PaymentCancelled)
                            true
                        }
                        else -> {
                            // Any other URL is left to the WebView to load normally.
                            false
                        }
                    }
                }
                // Saved even when it matched nothing, so only the most recent URI is remembered.
                lastRedirectedUri = uri
                lastRedirectedResult
            }
        }
    }

    private val errorMessageFactory = DefaultErrorMessageFactory()

    /**
     * Armed by setupPayment and cleared by the first onPageFinished that is not the blank page.
     */
    private val showContentOnPageFinished = AtomicBoolean(false)

    private val paymentWebViewClient: PaymentWebViewClient by lazy { PaymentWebViewClient() }

    private val paymentWebChromeClient: PaymentWebChromeClient by lazy { PaymentWebChromeClient() }

    /**
     * Property initializers and init blocks run in the order they are declared, so this block must
     * stay below the fields it reaches through initWebView and showLoading.
     */
    init {
        lifecycle.addObserver(callbacksByLifecycle)
        initWebView()
        showLoading()
    }

    inner class PaymentWebChromeClient : WebChromeClient() {

        /**
         * Always returns true so that no new window is opened; the clicked link
         * is passed to the link callback instead.
         */
        override fun onCreateWindow(
            view: WebView?,
            isDialog: Boolean,
            isUserGesture: Boolean,
            resultMsg: Message?
        ): Boolean {
            // The URL of the link under the hit point; it may be null, for example when a script
            // opens a window without a link.
            val uri = view?.hitTestResult?.extra
            callbacksByLifecycle.onLinkClicked?.apply {
                invoke(uri)
            }
            return true
        }

        override fun onJsAlert(
            view: WebView?,
            url: String?,
            message: String?,
            result: JsResult?
        ): Boolean {
            // The callback's Boolean is returned as is. When it is missing, or reads as null while
            // paused, the default alert handling runs. A blank message or null result also goes
            // straight to the default.
            return if (!message.isNullOrBlank() && result != null) {
                callbacksByLifecycle.onJsDialog?.invoke(
                    JsDialogType.ALERT,
                    message,
                    result
                ) ?: super.onJsAlert(view, url, message, result)
            } else {
                super.onJsAlert(view, url, message, result)
            }
        }

        override fun onJsConfirm(
            view: WebView?,
            url: String?,
            message: String?,
            result: JsResult?
        ): Boolean {
            // Same rule as onJsAlert, but tagged CONFIRM so the callback can answer the JsResult
            // with confirm or cancel.
            return if (!message.isNullOrBlank() && result != null) {
                callbacksByLifecycle.onJsDialog?.invoke(
                    JsDialogType.CONFIRM,
                    message,
                    result
                ) ?: super.onJsConfirm(view, url, message, result)
            } else {
                super.onJsConfirm(view, url, message, result)
            }
        }
    }

    companion object {
        private const val TAG = "PaymentViewFacade"
        private const val CLEAR_WEBVIEW_URL = "about:blank"
        /**
         * These five URIs are matched by host and query only through sameHostAndQuery, so any path
         * or scheme on the same host with the same query counts as a match.
         */
        private val ACCEPT_URL = Uri.parse("https://www.travel-portal.example/?payment=ok")
        private val DECLINE_URL = Uri.parse("https://www.travel-portal.example/?payment=declined")
        private val EXCEPTION_URL = Uri.parse("https://www.travel-portal.example/?payment=exception")
        private val CATALOG_URL = Uri.parse("https://www.travel-portal.example/?payment=catalog")
        private val CANCEL_URL = Uri.parse("https://www.travel-portal.example/?payment=canceled")
    }
}
