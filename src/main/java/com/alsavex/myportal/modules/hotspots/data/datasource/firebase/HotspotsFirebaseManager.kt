/*
 * Finds where a publication's hotspots JSON lives in Firebase Storage. It builds the path from the
 * injected locale and the publication code, then hands it to the inherited getStorageUri.
 */
package com.alsavex.myportal.modules.hotspots.data.datasource.firebase

import android.content.Context
import com.welriria.core.classes.Result
import com.welriria.core.data.datasource.firebase.FirebaseManager
import java.util.Locale

class HotspotsFirebaseManager(
    context: Context,
    private val locale: Locale
): FirebaseManager(context) {


    /**
     * Fetch Hotspots Uri from Firebase Storage
     */
    suspend fun getHotspotsUri(publicationCode: String): Result<StorageUriResponse> {
        val path = getHotspotsPath(publicationCode)
        return getStorageUri(path)
    }

    /**
     * Generate hotspots path
     */
    private fun  getHotspotsPath(publicationCode: String): String {
        // For locale en_US and code abc, the path is hotspots/en-us/ABC/hotspots.json, with both
        // case conversions using the same locale.
        return "hotspots/" +
                "${locale.language.toLowerCase(locale)}-${locale.country.toLowerCase(
                    locale
                )}/" +
                "${publicationCode.toUpperCase(locale)}/" +
                "hotspots.json"
    }

}
