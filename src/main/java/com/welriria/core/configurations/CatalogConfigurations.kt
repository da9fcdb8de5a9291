/*
 * Serves per-catalog settings keyed by publication code, reading raw string maps from the
 * inherited configurationsManager and wrapping each one in a CatalogConfigurationsAdapter to read
 * typed fields. The bulk lookups go through every publication code, skip entries that lack a
 * needed field and build maps that keep the first entry for each key. As a ConfigurationObserver
 * it checks old and new configurations against the user's stored contact domain. It clears that
 * domain and asks for a forced logout and restart when the domain lost a publication code or
 * matched nothing before.
 */
package com.welriria.core.configurations

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.welriria.core.configurations.domain.manager.ConfigurationObserver
import com.welriria.core.configurations.domain.manager.OnConfigurationChangedResult
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import org.kodein.di.generic.instance

class CatalogConfigurations(context: Context) : BaseConfigurations(context), ConfigurationObserver {

    private val userCatalog: UserCatalog by instance(tag = "DI_CONFIGURATIONS_USER_CATALOG")

    fun getAllPublicationCodes() = configurationsManager.getAllPublicationCodes()

    /**
     * Maps each contact domain to a publication code and skips configurations that lack either
     * value. distinctBy keeps the first pair seen, so if codes A and B both list domain D, only D
     * to A survives when A comes first.
     */
    fun getAllContactDomains() = configurationsManager
            .getAllPublicationCodes()
            .map { publicationCode -> configurationsManagerAdapter(publicationCode) }
            .mapNotNull { catalogConfiguration ->
                val contactDomain = catalogConfiguration.contactDomain
                val publicationCode = catalogConfiguration.publicationCode
                if (contactDomain == null || publicationCode == null) {
                    null
                } else {
                    contactDomain to publicationCode
                }
            }
            .distinctBy { (contactDomain, _) -> contactDomain }
            .toMap()

    // Property forms of the two functions above, for Kotlin callers; the JVM names keep them apart
    // from the functions.
    val allPublicationCodes: List<String>
        @JvmName("allPublicationCodes") get() = getAllPublicationCodes()

    val allContactDomains: Map<String, String>
        @JvmName("allContactDomains") get() = getAllContactDomains()

    /**
     * Maps publication code to Locale, dropping configurations whose code is missing or whose
     * locale comes back null from the adapter; a repeated code keeps its first locale.
     */
    fun getAllLocales() = configurationsManager
            .getAllPublicationCodes()
            .map { publicationCode -> configurationsManagerAdapter(publicationCode) }
            .mapNotNull { catalogConfiguration ->
                val publicationCode = catalogConfiguration.publicationCode
                val locale = catalogConfiguration.locale
                if (publicationCode == null || locale == null) {
                    null
                } else {
                    publicationCode to locale
                }
            }
            .distinctBy { (publicationCode, _) -> publicationCode }
            .toMap()

    /**
     * Returns the code stored inside that code's configuration map, which is null when the map has
     * no such entry.
     */
    fun getPublicationCode(publicationCode: String) =
            configurationsManagerAdapter(publicationCode).publicationCode

    fun getContactDomain(publicationCode: String) =
            configurationsManagerAdapter(publicationCode).contactDomain

    fun getContactDomainApi(publicationCode: String) =
            configurationsManagerAdapter(publicationCode).contactDomainApi

    fun getLocale(publicationCode: String) =
            configurationsManagerAdapter(publicationCode).locale

    fun getCatalogType(publicationCode: String) =
            configurationsManagerAdapter(publicationCode).catalogType

    fun getSiteHost(publicationCode: String) =
            configurationsManagerAdapter(publicationCode).siteHost

    fun getSiteCulturePath(publicationCode: String) =
            configurationsManagerAdapter(publicationCode).siteCulturePath

    fun getSiteLink(publicationCode: String) =
            configurationsManagerAdapter(publicationCode).siteLink

    fun getPrivacyLink(publicationCode: String) =
            configurationsManagerAdapter(publicationCode).privacyLink

    fun getTermsAndConditionsLink(publicationCode: String) =
            configurationsManagerAdapter(publicationCode).termsAndConditionsLink

    fun getHealthAndSafetyLink(publicationCode: String) =
            configurationsManagerAdapter(publicationCode).healthAndSafetyLink

    /**
     * Gson matches the lowercase strings "summer", "winter" and "cars" from configuration to these
     * constants when the adapter reads catalogType.
     */
    enum class CatalogType {
        @SerializedName("summer")
        SUMMER,
        @SerializedName("winter")
        WINTER,
        @SerializedName("cars")
        CARS
    }

    override fun onConfigurationChanged(oldConfigurations: List<Map<String, String>>, newConfigurations: List<Map<String, String>>): OnConfigurationChangedResult {
        // May be null or blank; either case falls through to the forced-logout branch below.
        val currentCatalog = userCatalog.currentContactDomainOrNull
        val oldPublicationCodes = oldConfigurations.map { CatalogConfigurationsAdapter(it) }
                .filter { it.contactDomain == currentCatalog }
                .mapNotNull { it.publicationCode }
        // Only codes that are present under the current domain before and gone after count.
        // Example: old codes for D are [A, B] and new are [A], so [A, B] minus [A] is [B], which
        // is not empty, so this is true. Codes that are only new are ignored.
        val currentCatalogHasBeenRemoved = oldPublicationCodes
                .minus(
                        newConfigurations.map { CatalogConfigurationsAdapter(it) }
                                .filter { it.contactDomain == currentCatalog }
                                .mapNotNull { it.publicationCode }
                )
                .isEmpty().not()

        // The session is kept only when a non-blank domain is stored, it matched at least one old
        // publication code and none of those codes disappeared. Every other case clears the stored
        // domain and forces a logout and restart.
        return if (currentCatalog?.isNotBlank() == true && oldPublicationCodes.isNotEmpty()) {
            if (currentCatalogHasBeenRemoved) {
                userCatalog.clearCurrentContactDomain()
                OnConfigurationChangedResult.FORCE_LOGOUT_AND_RESTART
            } else {
                OnConfigurationChangedResult.NOTHING
            }
        } else {
            userCatalog.clearCurrentContactDomain()
            OnConfigurationChangedResult.FORCE_LOGOUT_AND_RESTART
        }
    }

    /**
     * Every call reads the manager again and builds a new adapter, so results reflect the latest
     * configurations and nothing is cached.
     */
    private fun configurationsManagerAdapter(publicationCode: String) =
            CatalogConfigurationsAdapter(configurationsManager.getConfigurations(publicationCode))

}
