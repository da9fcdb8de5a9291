/*
 * Fetches per-publication configuration maps from the API for the app's contact domain and
 * persists them in SharedPreferences: one preferences file per publication code, plus an index
 * file listing the codes. Every read goes through that index, so a code's values are reachable
 * only while the code is listed there. An update fetches first, then clears all previously stored
 * files and the index, writes each code's values, and writes the new index last.
 */
package com.welriria.core.configurations.data

import android.content.Context
import androidx.core.content.edit
import com.welriria.core.configurations.CatalogConfigurationsAdapter
import com.welriria.core.configurations.data.datasource.api.ConfigurationsApiManager
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.data.datasource.DataProvider
import com.welriria.core.data.datasource.api.ApiConfig

class ConfigurationsDataProvider(
    context: Context,
    private val appContactDomain: String,
    userCatalog: UserCatalog,
) : DataProvider(context, userCatalog) {

    /**
     * The API manager shares the apiParams used to build its ApiConfig, so both see the same
     * settings.
     */
    private val api: ConfigurationsApiManager = ConfigurationsApiManager(context, ApiConfig.getInstance(context, apiParams), apiParams, userCatalog)
    private val preferences: ConfigurationsDataProviderPreferences = ConfigurationsDataProviderPreferences(context)


    /**
     * Returns false on any exception. If the API call throws, nothing has been cleared yet and the
     * old stored configurations stay readable.
     */
    fun updateConfigurations(): Boolean {
        try {
            // JSON strings are stored as their plain value, anything else as its JSON text
            val configurations = api.getAppConfigurations(appContactDomain).appConfigurations.map {
                it.mapValues { item ->
                    val value = item.value
                    if (value.isJsonPrimitive && value.asJsonPrimitive.isString) value.asJsonPrimitive.asString else value.toString()
                }
            }

            // Clearing after the fetch keeps old data when the fetch fails. Clearing before the
            // writes removes files for codes that no longer appear in the response.
            resetConfigurations()

            configurations
                .mapNotNull {
                    val adapter = CatalogConfigurationsAdapter(it)
                    // Maps without a publication code are dropped and never stored or indexed. Two
                    // maps with the same code are merged into one file, and that code is listed
                    // twice.
                    adapter.publicationCode?.let { publicationCode -> publicationCode to it }
                }
                .onEach { pair ->
                    val publicationCode = pair.first
                    val values = pair.second
                    ConfigurationPublicationCodePreferences(context, publicationCode).setValues(values)
                }
                .also {
                    // The index is written only after every per-code file has been filled.
                    setAvailablePublicationCodes(it.map { itItem -> itItem.first })
                }

            return true
        } catch (e: Exception) {
            return false
        }
    }


    /**
     * Results follow the order of the stored index, one map per listed code.
     */
    fun getAllConfigurations(): List<Map<String, String>> {
        return getAllPublicationCodes()
            .map {
                ConfigurationPublicationCodePreferences(context, it).getAllValues()
            }
    }


    fun getConfigurations(publicationCode: String): Map<String, String> {
        return ConfigurationPublicationCodePreferences(context, publicationCode).getAllValues()
    }


    fun getAllPublicationCodes(): List<String> {
        return preferences.getAvailablePublicationCodes()
    }


    /**
     * Matches the contact domain case-sensitively because ignoreCase is false, and skips entries
     * whose publication code is null or empty.
     */
    fun getPublicationCodesByContactDomain(contactDomain: String): List<String> {
        return getAllConfigurations()
            .mapNotNull {
                val adapter = CatalogConfigurationsAdapter(it)
                val configuration = adapter.publicationCode
                val configurationContactDomain = adapter.contactDomain
                if (configurationContactDomain.equals(contactDomain, false) && !configuration.isNullOrEmpty()) {
                    configuration
                } else {
                    null
                }
            }
    }


    /**
     * The codes are read before the index is reset. Afterwards the list would be empty and the
     * per-code files could no longer be located to clear.
     */
    fun resetConfigurations() {
        val availableConfigurations = getAllPublicationCodes()
        preferences.resetPreferences()
        availableConfigurations.onEach { ConfigurationPublicationCodePreferences(context, it).clear() }
    }



    private fun setAvailablePublicationCodes(availablePublicationCodes: List<String>) {
        preferences.setAvailablePublicationCodes(availablePublicationCodes)
    }




    private class ConfigurationsDataProviderPreferences(context: Context) {

        companion object {
            private const val PREFS_NAME = "configurationsDataProviderPreferences"
            private const val PREF_AVAILABLE_PUBLICATION_CODES = "availablePublicationCodes"
            /**
             * Codes are joined with this separator, so ["A", "B"] is stored as "A|$$|B".
             */
            private const val PUBLICATION_CODE_SEPARATOR = "|\$\$|"
        }

        private val preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)



        fun resetPreferences() {
            setAvailablePublicationCodes(emptyList())
        }

        /**
         * An empty list is stored as "", which splits into [""]. The blank filter then turns that
         * back into an empty list.
         */
        fun getAvailablePublicationCodes(): List<String> {
            return preferences.getString(PREF_AVAILABLE_PUBLICATION_CODES, null)
                ?.split(PUBLICATION_CODE_SEPARATOR)
                ?.filter { it.isNotBlank() }
                ?: emptyList()
        }

        fun setAvailablePublicationCodes(publicationCodes: List<String>) {
            val value = publicationCodes.joinToString(PUBLICATION_CODE_SEPARATOR)
            preferences.edit { putString(PREF_AVAILABLE_PUBLICATION_CODES, value) }
        }

    }


    /**
     * Each publication code gets its own preferences file, named by the prefix followed by the
     * code.
     */
    private class ConfigurationPublicationCodePreferences(context: Context, publicationCode: String) {

        companion object {
            private const val PREFS_NAME_PREFIX = "configurationPublicationCodePreferences"
        }

        private val preferences = context.getSharedPreferences(
            "$PREFS_NAME_PREFIX$publicationCode",
            Context.MODE_PRIVATE
        )



        fun clear() {
            preferences.edit { clear() }
        }

        /**
         * All entries are written in a single edit. Keys already in the file but absent from
         * entries are kept.
         */
        fun setValues(entries: Map<String, String>) {
            preferences.edit {
                entries.onEach { putString(it.key, it.value) }
            }
        }

        fun getValues(keys: List<String>): Map<String, String?> {
            return keys.associateWith { getValue(it) }
        }

        fun setValue(key: String, value: String?) {
            preferences.edit {
                putString(key, value)
            }
        }

        fun getValue(key: String): String? {
            return preferences.getString(key, null)
        }

        /**
         * Reads each stored key through getValue. The unchecked cast relies on this class writing
         * values only with putString.
         */
        @Suppress("UNCHECKED_CAST")
        fun getAllValues(): Map<String, String> {
            return preferences.all.keys.associateWith { getValue(it) } as Map<String, String>
        }

    }



}
