// Stand-in for Firebase Remote Config, com.google.firebase:firebase-config (not served by any registry):
// there is no Firebase project here. The "server" holds the values that a run or a
// test publishes; a fetch copies them (at most once per minimum fetch interval, as the real
// service caches), activation makes them the active ones, and getString answers
// active value > in-app default (the XML given to setDefaultsAsync) > "".
//
// Test/run hook:
//   FirebaseRemoteConfig.setValue(key, value)  publishes value under key (null unpublishes it);
//                                             seen at the next fetch that is not served from cache
//   FirebaseRemoteConfig.clearValues()         unpublishes everything and forgets what was fetched
//                                             and activated, as on a fresh install
//
// The defaults XML is read through the application context: FirebaseApp's when it is
// initialized, else the process's current Application. One instance serves one application, so
// a new Application (as each Robolectric test makes) starts with nothing fetched.
package com.google.firebase.remoteconfig

import android.content.Context
import android.os.SystemClock
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import org.xmlpull.v1.XmlPullParser
import java.util.concurrent.ConcurrentHashMap

class FirebaseRemoteConfig private constructor(private val context: Context?) {

    private val defaults = ConcurrentHashMap<String, String>()

    @Volatile
    private var settings = FirebaseRemoteConfigSettings.Builder().build()

    /** The last values fetched from the server and when, null before the first fetch. */
    private var fetched: Map<String, String>? = null
    private var fetchedAtMillis = 0L

    /** The activated values; the same map as [fetched] once that fetch is activated. */
    @Volatile
    private var active: Map<String, String> = emptyMap()

    /** Replaces the in-app defaults with the entries of the XML resource [resourceId]. */
    fun setDefaultsAsync(resourceId: Int): Task<Void> {
        val context = context
            ?: return Tasks.forException(IllegalStateException("No application context to read the defaults from"))
        return try {
            // Firebase completes this Task later on a background thread; here it is already
            // complete when returned, holding either success or the parse error.
            val parsed = parseDefaults(context, resourceId)
            defaults.clear()
            defaults.putAll(parsed)
            Tasks.forResult<Void>(null)
        } catch (e: Exception) {
            Tasks.forException(e)
        }
    }

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> {
        this.settings = settings
        return Tasks.forResult<Void>(null)
    }

    /**
     * Fetches the published values (or keeps the last fetch while the minimum fetch interval has
     * not passed) and activates them. True when this call activated values not active before.
     */
    fun fetchAndActivate(): Task<Boolean> {
        synchronized(this) {
            val now = SystemClock.elapsedRealtime()
            val last = fetched
            // A real fetch goes over the network and may fail or time out; this copy always
            // succeeds at once, so fetchTimeoutInSeconds is never read.
            val current = if (last == null || now - fetchedAtMillis >= settings.minimumFetchIntervalInSeconds * 1000L) {
                HashMap(serverValues).also {
                    fetched = it
                    fetchedAtMillis = now
                }
            } else {
                last
            }
            if (current === active) return Tasks.forResult(false)
            active = current
            return Tasks.forResult(true)
        }
    }

    fun getString(key: String): String = active[key] ?: defaults[key] ?: DEFAULT_VALUE_FOR_STRING

    private fun forgetFetched() {
        synchronized(this) {
            fetched = null
            fetchedAtMillis = 0L
            active = emptyMap()
        }
    }

    companion object {
        const val DEFAULT_VALUE_FOR_STRING = ""

        /** What the stand-in server answers a fetch with. */
        private val serverValues = ConcurrentHashMap<String, String>()

        private var instance: FirebaseRemoteConfig? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): FirebaseRemoteConfig {
            val context = applicationContext()
            val current = instance
            if (current != null && current.context === context) return current
            return FirebaseRemoteConfig(context).also { instance = it }
        }

        /** Test/run hook: publishes [value] under [key]; null removes the key. */
        @JvmStatic
        fun setValue(key: String, value: String?) {
            if (value == null) serverValues.remove(key) else serverValues[key] = value
        }

        /** Test/run hook: removes every published value and forgets what was fetched. */
        @JvmStatic
        @Synchronized
        fun clearValues() {
            serverValues.clear()
            instance?.forgetFetched()
        }

        private fun applicationContext(): Context? {
            try {
                return FirebaseApp.getInstance().applicationContext
            } catch (e: IllegalStateException) {
                // FirebaseApp is not initialized in this process
            }
            return try {
                Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context?
            } catch (e: ReflectiveOperationException) {
                null
            }
        }

        /** Reads <defaultsMap><entry><key>k</key><value>v</value></entry>...</defaultsMap>. */
        private fun parseDefaults(context: Context, resourceId: Int): Map<String, String> {
            val result = HashMap<String, String>()
            context.resources.getXml(resourceId).use { parser ->
                var tag: String? = null
                var key: String? = null
                var value: String? = null
                var event = parser.eventType
                while (event != XmlPullParser.END_DOCUMENT) {
                    when (event) {
                        XmlPullParser.START_TAG -> {
                            tag = parser.name
                            if (tag == "entry") {
                                key = null
                                value = null
                            }
                        }
                        XmlPullParser.END_TAG -> {
                            val entryKey = key
                            val entryValue = value
                            if (parser.name == "entry" && entryKey != null && entryValue != null) {
                                result[entryKey] = entryValue
                            }
                            tag = null
                        }
                        XmlPullParser.TEXT -> when (tag) {
                            "key" -> key = parser.text
                            "value" -> value = parser.text
                        }
                    }
                    event = parser.next()
                }
            }
            return result
        }
    }
}
