/*
 * Tests the packages quick search end to end under Robolectric. The test application binds the
 * packages module's analytics parameter, its configurations and a navigator that records links,
 * and setUp serves configurations and a search catalogue from a Backend in a temporary folder. The
 * view model runs its search off the main thread, so the helpers idle the main looper in a polling
 * loop until the published state fits. One test follows each search choice into the built website
 * link, one clicks the show-results button in a hosted fragment, and one makes a search fail and
 * then recover through reload.
 */
package com.welriria.packages

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import com.welriria.packages.search.presentation.fragments.QuickSearchFragment
import com.welriria.uicommon.mds.components.MDSAlert
import com.welriria.uicommon.mds.components.MDSFloatingLoader
import org.robolectric.Robolectric
import com.welriria.core.CoreTestApplication
import com.welriria.core.configurations.CatalogConfigurations
import com.welriria.core.configurations.data.ConfigurationsDataProvider
import com.welriria.core.configurations.domain.manager.ConfigurationsManager
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.packages.configurations.PackagesConfigurations
import com.welriria.packages.search.domain.entities.DateFlexibility
import com.welriria.packages.search.domain.entities.ParticipantStage
import com.welriria.packages.search.presentation.viewmodels.QuickSearchViewModel
import com.welriria.packages.search.presentation.viewmodels.QuickSearchViewModel.State
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.singleton
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.threeten.bp.LocalDate
import standin.backend.Backend
import standin.backend.DataFiles

/**
 * Adds the packages module's bindings to those of the core test application.
 */
class PackagesTestApplication : CoreTestApplication() {
    /** What the app's navigator was asked to open in its in-app browser. */
    val openedLinks = mutableListOf<String>()

    /**
     * The link assertions expect this analytics string right after the base and path, as
     * utm_source=app.
     */
    override fun Kodein.MainBuilder.moduleBindings() {
        bind<String>(tag = DI_PACKAGES_ANALYTICS_PARAMS) with singleton { "utm_source=app" }
        bind<PackagesConfigurations>(tag = DI_PACKAGES_MODULE_CONFIGURATIONS) with singleton { PackagesConfigurations(this@PackagesTestApplication) }
        bind<PackagesNavigator>(tag = DI_PACKAGES_MODULE_NAVIGATOR) with singleton {
            object : PackagesNavigator {
                /**
                 * Records the link and reports success. A null link is not recorded and reports
                 * false.
                 */
                override fun navigateToInAppBrowser(viewContext: Context, link: String?) = link != null && openedLinks.add(link)
            }
        }
    }
}

/** Hosts the quick search as the app's menu does. */
class QuickSearchHost : AppCompatActivity(), QuickSearchFragment.QuickSearchFragmentListener {
    /**
     * The theme is set before super.onCreate so that the activity and its fragment inflate with
     * the UI theme.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme_UICommon)
        super.onCreate(savedInstanceState)
        // The container gets the id the transaction targets. commitNow attaches the fragment
        // before onCreate returns, so its views can be found right after setup.
        setContentView(FrameLayout(this).apply { id = R.id.fragmentContainer })
        supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, QuickSearchFragment.newInstance()).commitNow()
    }

    override fun quickSearchToolbarNavigationIconClicked() = Unit
    override val toolbarNavigationIcon get() = DrawerArrowDrawable(this)
    /**
     * Any dialog or loader request fails the test, because none of these tests expects one from
     * the host.
     */
    override fun showRetryDialog(exception: Exception): MDSAlert = throw AssertionError("retry asked", exception)
    override fun showFloatingLoadingDialog(): MDSFloatingLoader = throw AssertionError("no loader expected")
    override fun showZeroResultsDialog(): MDSAlert = throw AssertionError("no zero results expected")
}

@RunWith(RobolectricTestRunner::class)
@Config(application = PackagesTestApplication::class)
class QuickSearchTest {

    @get:Rule
    val folder = TemporaryFolder()

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: Backend
    /**
     * Thirty days ahead keeps the departure in the future, even with three days of flexibility
     * subtracted.
     */
    private val departure = LocalDate.now().plusDays(30)

    /**
     * Destinations carry metadata naming their type and, for the region, its parent country. The
     * packages list holds the holidays the search can find.
     */
    private fun catalogue(packages: List<Map<String, String>>) = mapOf(
        "destinations" to listOf(
            mapOf("value" to "ES", "caption" to "Spain", "metadata" to listOf("Type:Country")),
            mapOf("value" to "ES-AND", "caption" to "Andalusia", "metadata" to listOf("Type:Region", "ParentId:ES")),
        ),
        "durations" to listOf(mapOf("value" to "8", "caption" to "8 days"), mapOf("value" to "15", "caption" to "15 days")),
        "transportTypes" to listOf(mapOf("value" to "Flight", "caption" to "Flight"), mapOf("value" to "Bus", "caption" to "Bus")),
        "packages" to packages,
    )

    /**
     * Every holiday goes to the same region on the same date; only transport and duration vary.
     */
    private fun holiday(transport: String, duration: String = "8") =
        mapOf("destination" to "ES-AND", "departureDate" to departure.toString(), "duration" to duration, "transportType" to transport)

    @Before
    fun setUp() {
        backend = Backend.running(DataFiles(folder.root))
        // Adults range from 1 to 9, and children and babies from 0 to 9, flattened into pairs of
        // configuration keys.
        val participants = listOf("adults", "children", "babies").flatMap { stage ->
            listOf("packages.participants.$stage.minimum" to if (stage == "adults") "1" else "0", "packages.participants.$stage.maximum" to "9")
        }
        // Serves one catalogue's configuration: the result link base and path, Flight as default
        // transport, two adults by default, and the departure flexibility choices.
        backend.data.write("configurations", mapOf("eliza-nl" to listOf(mapOf(
            "catalog.publicationCode" to "NL", "catalog.contactDomain" to "eliza-nl", "catalog.type" to "summer",
            "packages.quickSearchResult.baseUrl" to "www.example.nl", "packages.quickSearchResult.pathUrl" to "/zoeken",
            "packages.transportType.default" to "Flight", "packages.participants.adults.default" to "2",
            "packages.departureFlexibility.values" to "[\"0\",\"3\",\"month\"]", "packages.departureFlexibility.default" to "0",
        ) + participants)))
        // Serves three holidays under publication code NL: Flight for 8 days, Bus for 8 days and
        // Bus for 15 days.
        backend.data.write("packages-search", mapOf("NL" to catalogue(listOf(holiday("Flight"), holiday("Bus"), holiday("Bus", "15")))))
        ConfigurationsManager.init(ConfigurationsDataProvider(app, "eliza-nl", UserCatalog(app)))
        // Loads the served configuration into the manager before any view model reads it.
        ConfigurationsManager.updateConfigurations()
        // Sets the user's contact domain to match the served configuration.
        UserCatalog(app).currentContactDomain = "eliza-nl"
    }

    /**
     * Each call builds a fresh view model with its own configuration readers.
     */
    private fun viewModel() = QuickSearchViewModel(app, UserCatalog(app), CatalogConfigurations(app), PackagesConfigurations(app))

    /** Runs the main looper until the state fits, the search itself running on other threads. */
    private fun QuickSearchViewModel.awaitState(fits: (State) -> Boolean): State {
        // 300 polls of 20 ms wait about six seconds, then fail with the last state seen.
        repeat(300) {
            // idle runs the work posted to the main thread, such as state updates sent from the
            // search threads.
            shadowOf(Looper.getMainLooper()).idle()
            state.value?.let { if (fits(it)) return it }
            Thread.sleep(20)
        }
        throw AssertionError("state stayed ${state.value}")
    }

    /**
     * Waits for a Success whose link contains part, so a link built before the last change does
     * not count.
     */
    private fun QuickSearchViewModel.awaitLink(part: String) =
        (awaitState { it is State.Success && it.searchValues.searchWebsiteLink.contains(part) } as State.Success).searchValues.searchWebsiteLink

    @Test
    fun eachChoiceGoesIntoTheSearchWebsiteLink() {
        val search = viewModel()
        // The first link starts from the configured base and path with https added and the
        // analytics parameter, and it selects the default Flight transport.
        assertTrue(search.awaitLink("https://www.example.nl/zoeken?utm_source=app").contains("TransportType[0]=Flight"))

        search.destinationChanged("ES-AND")
        search.awaitLink("Region[0]=ES-AND")
        search.dateChanged(departure, DateFlexibility.MultipleDays(3))
        // MultipleDays(3) turns one departure into a range: for departure D, the link carries D
        // minus 3 days and D plus 3 days.
        search.awaitLink("DepartureDate[0]=${departure.minusDays(3)}&DepartureDate[1]=${departure.plusDays(3)}")
        search.durationChanged("8")
        search.awaitLink("Duration[0]=8")
        search.partyCompositionChanged(listOf(ParticipantStage.ADULT, ParticipantStage.CHILDREN))
        // Choosing an adult and a child is awaited through a second Participants entry.
        search.awaitLink("Participants[0][1]=")
        search.transportTypesChanged(listOf("Bus"))
        // Transport is the last change made, and the loop below checks that the earlier choices
        // survived it.
        val link = search.awaitLink("TransportType[0]=Bus")

        listOf("Region[0]=ES-AND", "Duration[0]=8", "Participants[0][0]=", "DepartureDate[1]=${departure.plusDays(3)}").forEach {
            assertTrue("$it in $link", link.contains(it))
        }
    }

    @Test
    fun showResultsOpensTheSearchWebsite() {
        // setup takes the activity to resumed, so the fragment is attached and its button exists.
        val host = Robolectric.buildActivity(QuickSearchHost::class.java).setup().get()
        val openedLinks = (app as PackagesTestApplication).openedLinks
        val button = host.findViewById<View>(R.id.showResultsButton)

        // The button is clicked on each poll until a link is recorded and never after that, so
        // exactly one link is expected.
        repeat(300) {
            if (openedLinks.isEmpty()) {
                shadowOf(Looper.getMainLooper()).idle()
                button.performClick()
                Thread.sleep(20)
            }
        }

        assertTrue(openedLinks.single().startsWith("https://www.example.nl/zoeken?utm_source=app"))
    }

    @Test
    fun aFailedSearchShowsTheErrorAndReloads() {
        val search = viewModel()
        search.awaitState { it is State.Success }

        // Serving the catalogue only under another publication code leaves NL without one, so the
        // next search fails.
        backend.data.write("packages-search", mapOf("XX" to catalogue(emptyList())))
        search.durationChanged("15")
        val failed = search.awaitState { it is State.SearchError } as State.SearchError
        // The error state keeps the failed request, which carries the new duration.
        assertEquals("15", failed.searchRequest.duration)

        // With a 15 day Flight holiday served again, reload repeats the failed request and yields
        // a link with that duration.
        backend.data.write("packages-search", mapOf("NL" to catalogue(listOf(holiday("Flight", "15")))))
        search.reload()
        search.awaitLink("Duration[0]=15")
    }
}
