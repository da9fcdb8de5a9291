package com.welriria.whatsnew

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import com.welriria.whatsnew.whatsnew.presentation.activities.WhatsNewActivity

/**
 * Only the in-app browser step must be implemented; the other methods share one intent source.
 */
interface WhatsNewNavigator {

    /**
     * Navigate to the What's New screen
     */
    fun navigateToWhatsNew(viewContext: Context) {
        viewContext.startActivity(provideWhatsNewIntent(viewContext))
    }

    /**
     * Navigate to the What's New screen from a [Fragment]
     */
    fun navigateToWhatsNewForResult(fragmentOrigin: Fragment, resultLauncher: ActivityResultLauncher<Intent>) {
        // Throws if the fragment is not attached, before anything is launched.
        fragmentOrigin.requireContext().also { viewContext ->
            resultLauncher.launch(provideWhatsNewIntent(viewContext))
        }
    }

    /**
     * Navigate to the What's New screen from an [Activity]
     */
    fun navigateToWhatsNewForResult(activity: Activity, resultLauncher: ActivityResultLauncher<Intent>) {
        // The activity itself serves as the context for building the intent.
        resultLauncher.launch(provideWhatsNewIntent(activity))
    }

    /**
     * Navigate to an in-app browser
     */
    fun navigateToInAppBrowser(viewContext: Context, link: String?): Boolean

    /**
     * Provide the intent that opens the What's New screen
     */
    fun provideWhatsNewIntent(viewContext: Context): Intent =
        WhatsNewActivity.getCallingIntent(viewContext)

}
