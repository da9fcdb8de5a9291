/*
 * Reads JSON text from a fixed path through Utils.getJson and parses it with Gson into a
 * LibrariesLicensesApiResponse. A blank text or a parse failure is reported as
 * ApiUnavailableException.
 */
package com.alsavex.myportal.modules.about.data.datasource.api

import android.content.Context

import com.google.gson.GsonBuilder
import com.alsavex.myportal.modules.about.data.datasource.api.responses.LibrariesLicensesApiResponse
import com.welriria.core.data.datasource.api.exception.ApiException
import com.welriria.core.data.datasource.api.exception.ApiUnavailableException
import com.welriria.core.utils.Utils

class AboutApiManager(private val context: Context) {
    companion object {
        private const val LIBRARIES_LICENSES_FILE = "jsons/about/libraries.json"
    }

    @Throws(ApiException::class)
    fun getLibrariesLicenses(): LibrariesLicensesApiResponse {
        val json = Utils.getJson(context, LIBRARIES_LICENSES_FILE)
        // Blank text, including an empty string, counts as unavailable rather than being parsed.
        if (json.isBlank()) {
            throw ApiUnavailableException()
        }

        // Only fields annotated with @Expose are filled, so any mapped field without that
        // annotation stays unset.
        val gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()

        return try {
            gson.fromJson(json, LibrariesLicensesApiResponse::class.java)
        } catch (ex: Exception) {
            // The parse exception is discarded, and only the unavailable exception reaches the
            // caller.
            throw ApiUnavailableException()
        }
    }
}
