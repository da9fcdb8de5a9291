/*
 * The phone stand-in: starts the app as a phone does, under Robolectric (its host here), against the
 * backend stand-in serving the sample data (stubs/sample-data, its dates resolved to around today
 * into target/phone-data), and plays a user's steps on it, printing the screen reached after the
 * start and after each step (Device.screen). Run:
 *   mvn -B -q test-compile exec:java -Dexec.mainClass=standin.runner.Phone -Dexec.args="STEP ..."
 * Steps: type:<id name>=<text> (into that edit field), click:<id name or text> (a tap on that view),
 * pull:<id name or text> (a finger dragging that view down, to refresh it), scroll:<id name or text>
 * (a finger dragging that view up, to see what lies below),
 * back (the back key), link:<uri> (an ACTION_VIEW intent to the activity of the app that handles it).
 * The app starts from its launcher activity (SplashActivity) under ElizaApplication, on a phone with
 * a push service (PushService.kt) and other apps (installPhoneApps) that the app's intents go to.
 */
package standin.runner

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.location.Address
import android.location.Geocoder
import com.adyen.checkout.core.api.Environment
import com.alsavex.elizawashere.ElizaApplication
import java.io.File
import java.util.Locale
import kotlin.system.exitProcess
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.ReflectionHelpers
import standin.backend.Backend
import standin.backend.DataFiles
import standin.backend.SampleData

/**
 * Joins the command-line steps into the system property that PhoneRun's test reads back line by
 * line, runs that class with JUnit, prints each failure's trace and exits with 0 only when the run
 * succeeded.
 */
object Phone {

    const val STEPS_PROPERTY = "phone.steps"
    const val DATA_FOLDER = "target/phone-data"
    const val LAUNCHER = "com.alsavex.myportal.modules.splash.presentation.activities.SplashActivity"

    /** Robolectric runs a JUnit class of its own: the steps go to it in a system property, one a line. */
    @JvmStatic
    fun main(args: Array<String>) {
        System.setProperty(STEPS_PROPERTY, args.joinToString("\n"))
        System.setProperty("robolectric.usePreinstrumentedJars", "false")
        val result = JUnitCore.runClasses(PhoneRun::class.java)
        result.failures.forEach { println("The run failed: ${it.trace}") }
        // the app's and the backend's threads would keep Maven waiting
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(
    application = ElizaApplication::class, sdk = [35], qualifiers = "w411dp-h891dp",
    shadows = [PhoneGeocoder::class, AdyenCheckoutShopper::class, PushServiceInstallations::class, PushServiceMessaging::class, PhoneLayoutTransition::class],
    instrumentedPackages = ["com.google.firebase.installations", "com.google.firebase.messaging"]
)
class PhoneRun {

    companion object {
        private lateinit var data: File
        private lateinit var backend: Backend

        /** Before the application starts: it builds its HTTP clients (ApiConfig) on the backend's URL then. */
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            data = SampleData.resolve(SampleData.SAMPLE, File(Phone.DATA_FOLDER))
            backend = Backend(DataFiles(data))
            println("Backend stand-in at ${backend.start()}, data in ${data.absolutePath}")
        }
    }

    @Test
    fun run() {
        PhoneGeocoder.knowPlaces(DataFiles(data))
        installPhoneApps()
        try {
            val device = Device { backend.requestCount }
            val app = RuntimeEnvironment.getApplication()
            device.launch(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app.packageName, Phone.LAUNCHER))
            println(device.screen("start"))
            val steps = System.getProperty(Phone.STEPS_PROPERTY).orEmpty().lines().filter { it.isNotBlank() }
            for (step in steps) {
                device.play(step)
                println(device.screen(step))
            }
        } finally {
            backend.stop()
        }
    }
}

/** The phone's other apps, which the app's intents go to: a dialer, a mail app, a browser, WhatsApp and a document viewer. */
fun installPhoneApps() {
    mapOf("dialer" to (Intent.ACTION_DIAL to "tel"), "mail" to (Intent.ACTION_SENDTO to "mailto"), "browser" to (Intent.ACTION_VIEW to "https"))
        .forEach { (app, handles) -> installPhoneApp(app, handles.first) { addDataScheme(handles.second) } }
    installPhoneApp("viewer", Intent.ACTION_VIEW) { addDataType("text/plain"); addDataType("application/pdf") }
    shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply { packageName = "com.whatsapp" })
}

/** Another app of the phone (package "phone.<app>"), whose activity takes the action's intents with the data that data() lets through. */
private fun installPhoneApp(app: String, action: String, data: IntentFilter.() -> Unit) {
    val packages = shadowOf(RuntimeEnvironment.getApplication().packageManager)
    val activity = ComponentName("phone.$app", "phone.$app.Main")
    packages.addActivityIfNotPresent(activity)
    packages.addIntentFilterForActivity(activity, IntentFilter(action).apply { addCategory(Intent.CATEGORY_DEFAULT); data() })
}

/**
 * The phone's geocoder: it knows the places of the sample's weather.json ("summer": name, latitude,
 * longitude), a place matching a name that starts with or holds the place's name.
 */
@Implements(Geocoder::class)
class PhoneGeocoder {

    companion object {
        private var places: List<Address> = emptyList()

        fun knowPlaces(data: DataFiles) {
            places = data.read("weather")?.asJsonObject?.getAsJsonArray("summer")?.map { it.asJsonObject }.orEmpty().map { place ->
                Address(Locale.getDefault()).apply {
                    locality = place.get("name").asString
                    latitude = place.get("latitude").asDouble
                    longitude = place.get("longitude").asDouble
                }
            }
        }

        @JvmStatic
        @Implementation
        fun isPresent() = true
    }

    @Implementation
    fun getFromLocationName(locationName: String, maxResults: Int): List<Address> =
        places.filter { locationName.contains(it.locality, ignoreCase = true) }.take(maxResults)

    @Implementation
    fun getFromLocationName(locationName: String, maxResults: Int, listener: Geocoder.GeocodeListener) =
        listener.onGeocode(getFromLocationName(locationName, maxResults))
}

/**
 * The phone's way to Adyen's checkout service (the card component fetches its encryption key there):
 * with the backend stand-in running (its URL property set), every Adyen environment is the
 * stand-in's "adyen/checkoutshopper/"; without it, the environment's own URL.
 */
@Implements(Environment::class)
class AdyenCheckoutShopper {

    @RealObject
    private lateinit var environment: Environment

    @Implementation
    fun getBaseUrl(): String = System.getProperty(Backend.URL_PROPERTY)?.let { "${it}adyen/checkoutshopper/" }
        ?: ReflectionHelpers.getField<Any>(environment, "mBaseUrl").toString()
}
