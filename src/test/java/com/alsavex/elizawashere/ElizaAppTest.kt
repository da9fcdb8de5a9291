/*
 * Base class of the app tests: a Robolectric run of the application against the test backend, with
 * each test working on its own copy of the sample data. Before and after every test, freshProcess
 * waits for the app's threads to finish and then brings the app's static state back to what a new
 * process has. Before every test the phone's other apps are installed. Tests drive the app through
 * start, logIn and play, which return screen dumps, and read these dumps with assertShows,
 * activityOf and fragmentsOf.
 */
package com.alsavex.elizawashere

import com.alsavex.myportal.modules.login.data.datasource.api.LoginTokenProvider
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.welriria.core.presentation.base.ForceLogoutManager
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.backend.Backend
import standin.backend.DataFiles
import standin.backend.SampleData
import standin.runner.AdyenCheckoutShopper
import standin.runner.Device
import standin.runner.PhoneLayoutTransition
import standin.runner.PushServiceInstallations
import standin.runner.PushServiceMessaging
import standin.runner.installPhoneApps

/**
 * Base of the app's tests: the app as a phone runs it (the manifest's launcher activity under
 * ElizaApplication, the phone's part played by the runner's Device, with the runner's push service
 * and other apps) against the backend stand-in, each test on its own copy of the sample data, which
 * it may change (backend.data.write) first.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    application = ElizaApplication::class, qualifiers = "w411dp-h891dp",
    shadows = [AdyenCheckoutShopper::class, PushServiceInstallations::class, PushServiceMessaging::class, PhoneLayoutTransition::class],
    instrumentedPackages = ["com.google.firebase.installations", "com.google.firebase.messaging"]
)
abstract class ElizaAppTest {

    companion object {
        const val MENU_ACTIVITY = "com.alsavex.elizawashere.modules.menu.presentation.activities.ElizaMenuActivity"

        /** Before the application starts: it builds its HTTP clients once, on the backend's address. */
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // Runs once per class, before the application exists, because the application builds
            // its HTTP clients only once.
            Backend.running(sampleData())
        }

        /**
         * A new temporary folder on each call, so changes made by one test never reach another
         * test's data.
         */
        private fun sampleData() = DataFiles(SampleData.resolve(SampleData.SAMPLE, Files.createTempDirectory("app").toFile()))
    }

    /**
     * Each test instance gets a running backend over its own fresh copy of the data.
     */
    protected val backend: Backend = Backend.running(sampleData())
    /**
     * The device reads the backend's request count through this lambda.
     */
    protected val device = Device { backend.requestCount }

    /**
     * The app's statics as a new process has them (the tests share one): no log-in token provider
     * holding an earlier test's application and token, no cached force-logout manager, no ORMLite
     * helper on an earlier test's database; after the test too, for the tests that follow. The app's
     * threads still at work (a load whose response was on its way when the test ended) end first: a
     * hold on the helper that they released after the reset would close the next test's database
     * under that test's own loads.
     */
    @Before
    @After
    fun freshProcess() {
        // Reflection reaches the private static fields; get and set with a null target act on the
        // static value.
        fun field(type: Class<*>, name: String) = type.getDeclaredField(name).apply { isAccessible = true }
        // Waits at most ten seconds, checking every ten milliseconds, while any other thread is
        // running or blocked inside the app's own packages; when the time is up it resets anyway.
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end && Thread.getAllStackTraces().any { (thread, stack) ->
                thread !== Thread.currentThread() && (thread.state == Thread.State.RUNNABLE || thread.state == Thread.State.BLOCKED) &&
                    stack.any { it.className.startsWith("com.alsavex.") || it.className.startsWith("com.welriria.") }
            }) Thread.sleep(10)
        // Clearing the singletons makes the next lookup build new ones on the current application.
        field(LoginTokenProvider::class.java, "singleton").set(null, null)
        field(ForceLogoutManager::class.java, "cachedInstance").set(null, null)
        (field(OpenHelperManager::class.java, "helper").get(null) as OrmLiteSqliteOpenHelper?)?.close()
        // The helper was closed just before it is dropped here, and the instance count goes back
        // to zero, so the next use opens a new helper on the new database.
        OpenHelperManager.setHelper(null)
        field(OpenHelperManager::class.java, "instanceCount").setInt(null, 0)
    }

    /**
     * Installs the phone's other apps, such as the document viewer, before each test.
     */
    @Before
    fun phoneApps() = installPhoneApps()

    /** Opens the app from the launcher; the screen it reaches. */
    protected fun start(): String {
        val app = RuntimeEnvironment.getApplication()
        // The launcher intent must exist, and launching it opens the manifest's launcher activity
        // as the home screen does.
        device.launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        return device.screen("start")
    }

    /** Plays the runner's steps (type:, click:, back, link:), each of which must be playable; the screen after the last. */
    protected fun play(vararg steps: String): String {
        // The failure message is the screen from before each step, since it is read before the
        // step plays; a step that cannot be played fails the test there.
        steps.forEach { assertTrue(device.screen(it), device.play(it)) }
        // Returns the dump after the last step, labelled with that step; with no steps, last
        // throws.
        return device.screen(steps.last())
    }

    /** From the start with no one logged in, logs the sample account in through the log-in screen. */
    protected fun logIn(email: String = "anna@example.nl", password: String = "Welcome123"): String {
        start()
        // Opens the log-in through the toolbar and My bookings, fills in both fields and logs in;
        // returns the screen that follows.
        return play(
            "click:quickSearchFragmentToolbar", "click:My bookings", "click:loginButton",
            "type:emailEdit=$email", "type:passwordEdit=$password", "click:loginButton"
        )
    }

    /** Each text is on the screen. */
    protected fun assertShows(screen: String, vararg texts: String) = texts.forEach { assertTrue(screen, screen.contains(it)) }

    /**
     * The text after ": " on the dump's first line that starts with "Activity: ", or null when
     * there is none.
     */
    protected fun activityOf(screen: String) = screen.lineSequence().firstOrNull { it.startsWith("Activity: ") }?.substringAfter(": ")

    /**
     * The same for the fragments line, which names the fragments separated by commas, e.g. two
     * gallery items.
     */
    protected fun fragmentsOf(screen: String) = screen.lineSequence().firstOrNull { it.startsWith("Fragments: ") }?.substringAfter(": ")
}

/** Leaves the app with the back key, as a user does before starting it again from the launcher. */
internal fun Device.leaveApp() = repeat(5) { if (screen("back").contains("\nActivity: ")) play("back") }
