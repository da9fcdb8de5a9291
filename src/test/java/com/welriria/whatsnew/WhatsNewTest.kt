/*
 * Supplies the What's New module's DI bindings through a test application: a WhatsNewManager built
 * on real preferences with two items, and a navigator that opens nothing. The test mimics app
 * updates by rewriting the versionName that Robolectric's package manager reports. It then checks
 * when appExecuted reports something new, and that WhatsNewActivity lists the items. The manager
 * and the activity both resolve the same singleton, so they share one set of stored state.
 */
package com.welriria.whatsnew

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.welriria.core.CoreTestApplication
import com.welriria.core.appversion.AppVersion
import com.welriria.core.appversion.AppVersionPreferences
import com.welriria.whatsnew.whatsnew.data.WhatsNewPreferences
import com.welriria.whatsnew.whatsnew.domain.WhatsNewManager
import com.welriria.whatsnew.whatsnew.domain.entities.WhatsNewCategory
import com.welriria.whatsnew.whatsnew.domain.entities.WhatsNewItem
import com.welriria.whatsnew.whatsnew.presentation.activities.WhatsNewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

class WhatsNewTestApplication : CoreTestApplication() {
    override fun Kodein.MainBuilder.moduleBindings() {
        // Both texts of each item reuse app_name; the test only counts rows, so their content does
        // not matter.
        val items = listOf(
            WhatsNewItem(WhatsNewCategory.Documentation, R.string.app_name, R.string.app_name),
            WhatsNewItem(WhatsNewCategory.TransportFlight, R.string.app_name, R.string.app_name),
        )
        // Bound as a singleton under the module's tag, so the test and the activity get the same
        // manager instance.
        bind<WhatsNewManager>(tag = DI_WHATS_NEW_MODULE_MANAGER) with singleton {
            WhatsNewManager(items, WhatsNewPreferences(this@WhatsNewTestApplication), AppVersion(AppVersionPreferences(this@WhatsNewTestApplication)))
        }
        bind<WhatsNewNavigator>(tag = DI_WHATS_NEW_MODULE_NAVIGATOR) with singleton {
            object : WhatsNewNavigator {
                /**
                 * Answers false for every link and opens nothing.
                 */
                override fun navigateToInAppBrowser(viewContext: Context, link: String?) = false
            }
        }
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = WhatsNewTestApplication::class)
class WhatsNewTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    private fun install(versionName: String) {
        // Rewrites the version the package manager reports for this app, so later reads of the
        // package info see it as if the app had been updated.
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).versionName = versionName
    }

    @Test
    fun aNewerVersionShowsItsItemsOnce() {
        // Resolved with the same tag as the binding, so this is the instance the activity will use
        // as well.
        val manager = (context as WhatsNewTestApplication).kodein.direct.instance<WhatsNewManager>(DI_WHATS_NEW_MODULE_MANAGER)
        install("1.2.0")
        // The first call sees no earlier version and is expected to report nothing new.
        assertFalse("not on a first install", manager.appExecuted(context))
        install("1.3.0")
        // Going from 1.2.0 to 1.3.0 changes the minor number and is expected to report something
        // new.
        assertTrue(manager.appExecuted(context))

        val activity = Robolectric.buildActivity(WhatsNewActivity::class.java, WhatsNewActivity.getCallingIntent(context)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // At least two rows are expected for the two items; the bound allows extra rows beyond
        // them.
        assertTrue(list.adapter!!.itemCount >= 2)

        // A second call on the same 1.3.0 is expected to report nothing, so the items show once
        // per version.
        assertFalse("shown once for 1.3", manager.appExecuted(context))
        install("1.3.4")
        // From 1.3.0 to 1.3.4 only the patch number changes, which is expected to report nothing
        // new; the move to 1.4.0 below changes the minor number and reports again.
        assertFalse("a patch has nothing new", manager.appExecuted(context))
        install("1.4.0")
        assertTrue(manager.appExecuted(context))
    }
}
