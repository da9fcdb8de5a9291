package com.alsavex.elizawashere

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** The publication's articles and their unread badges. */
class ArticlesTest : ElizaAppTest() {

    private var shown: Activity? = null

    init {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) { shown = activity }
            override fun onActivityCreated(activity: Activity, state: Bundle?) = Unit
            override fun onActivityStarted(activity: Activity) = Unit
            override fun onActivityPaused(activity: Activity) = Unit
            override fun onActivityStopped(activity: Activity) = Unit
            override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) = Unit
            override fun onActivityDestroyed(activity: Activity) = Unit
        })
    }

    @Test
    fun theArticlesShowTheirUnreadBadgesAndReadingOneLowersTheCount() {
        start()
        play("click:quickSearchFragmentToolbar")
        assertEquals(2, badges("badgeCircleView")) // the side menu's: Articles and Emergency on holiday
        val list = play("click:Articles")
        assertTrue(list, list.contains("\"Ten beaches on Mallorca\"") && list.contains("\"Packing for a sun holiday\""))
        assertEquals(2, badges("badgeView"))

        val article = play("click:Ten beaches on Mallorca")
        assertTrue(article, article.contains("[web page https://www.travelsite-nl.example/blog/stranden-mallorca]"))
        play("back")
        assertEquals(1, badges("badgeView"))
        play("click:mdsNavigationBar")
        assertEquals(1, badges("badgeCircleView")) // the list opened: Articles has none left
    }

    @Test
    fun anEmptyListOrAFailedLoadSaysThereAreNoArticlesAndTheNextStartRetries() {
        val articles = backend.data.read("articles")!!
        backend.data.write("articles", JsonObject().apply { add("NL", JsonArray()) })
        start()
        assertTrue(play("click:quickSearchFragmentToolbar", "click:Articles").contains("\"There are no articles yet.\""))

        backend.data.write("articles", JsonParser.parseString("""{"NL": [{"id": "not a number"}]}""")) // an answer the app cannot read
        device.leaveApp()
        start()
        val failed = play("click:quickSearchFragmentToolbar", "click:Articles")
        assertTrue(failed, failed.contains("\"There are no articles yet.\" #errorViewTitleText"))
        backend.data.write("articles", articles)
        device.leaveApp()
        start()
        val retried = play("click:quickSearchFragmentToolbar", "click:Articles")
        assertTrue(retried, retried.contains("\"Ten beaches on Mallorca\""))
    }

    /** The unread badges the screen shows (by their view's id). */
    private fun badges(idName: String): Int {
        fun all(view: View): Sequence<View> = sequenceOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).asSequence().flatMap { all(group.getChildAt(it)) } } ?: emptySequence())
        return all(shown!!.window.decorView).count { it.isShown && it.id != View.NO_ID && it.resources.getResourceEntryName(it.id) == idName }
    }
}
