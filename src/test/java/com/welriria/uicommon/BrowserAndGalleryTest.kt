/*
 * Robolectric tests that build two activities from their calling intents and read back what they
 * show. The web view activity is expected to load exactly the URL it was given. The image gallery
 * is expected to open on its last image when asked for a start past the end, and to move between
 * pages with its next and previous buttons. Each activity goes through setup(), which creates,
 * starts and resumes it, before any of its views are read.
 */
package com.welriria.uicommon

import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.welriria.core.CoreTestApplication
import com.welriria.uicommon.internal.webview.activities.WebviewActivity
import com.welriria.uicommon.mds.components.imagegallery.MDSImageGalleryActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApplication::class)
class BrowserAndGalleryTest {

    /**
     * Used only to build the calling intents; the activities themselves are created by
     * Robolectric.
     */
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun inAppBrowserOpensTheGivenUrl() {
        val url = "https://www.example.com/travel-info?booking=42"
        // Only the URL is checked; the three label strings are passed as they stand and nothing
        // here reads them back.
        val intent = WebviewActivity.getCallingIntent(context, url, "InAppBrowser", "InAppBrowserWebView", "InAppBrowserNative")

        val activity = Robolectric.buildActivity(WebviewActivity::class.java, intent).setup().get()

        val webView = activity.findViewById<WebView>(R.id.webView)
        // The shadow records the last loadUrl call without any network access, so an exact match
        // shows the URL reached the WebView unchanged, query string included.
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun galleryPagesThroughItsImages() {
        val images = listOf("pool", "room", "beach").map { "http://127.0.0.1:9/$it.jpg" }
        // Start index 7 with three images: the first assertion expects "3 / 3", so an index past
        // the last one (2) lands on the last image.
        val intent = MDSImageGalleryActivity.getCallingIntent(context, "", 7, listOf("Pool", "Room", "Beach"), images)
        val activity = Robolectric.buildActivity(MDSImageGalleryActivity::class.java, intent).setup().get()
        val page = activity.findViewById<TextView>(R.id.currentPageText)
        val title = activity.findViewById<TextView>(R.id.titleText)

        // a start past the end opens the last image
        assertEquals("3 / 3" to "Beach", page.text.toString() to title.text.toString())
        // The three clicks run before the looper is idled, so work they post is applied together
        // before the final read.
        activity.findViewById<View>(R.id.nextImage).performClick()
        activity.findViewById<View>(R.id.previousImage).performClick()
        activity.findViewById<View>(R.id.previousImage).performClick()
        // Runs the tasks queued on the main looper so the page counter and title are updated
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("1 / 3" to "Pool", page.text.toString() to title.text.toString())
    }
}
