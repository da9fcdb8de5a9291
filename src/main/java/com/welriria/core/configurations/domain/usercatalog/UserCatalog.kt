package com.welriria.core.configurations.domain.usercatalog

import android.content.Context
import android.net.Uri
import com.welriria.core.configurations.CatalogConfigurations
import com.welriria.core.data.exception.InvalidArgumentsException
import java.util.Locale
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

/**
 * Keeps the user's current catalog selection (publication code) and app version.
 * Uses Catalog Configurations to obtain information about contact domains
 *
 * @param context Context used to obtain the Kodein container.
 */
class UserCatalog(context: Context) : KodeinAware {
    override val kodein by kodein(context)

    private val preferences by instance<UserCatalogPreferences>(tag = "DI_CONFIGURATIONS_USER_CATALOG_PREFERENCES")
    private val catalogConfigurationsHelper by instance<CatalogConfigurations>(tag = "DI_CONFIGURATIONS_CATALOG_CONFIGURATIONS")
    private val deviceLocale by instance<Locale>(tag = "DI_CONFIGURATIONS_DEVICE_LOCALE")


    fun getCurrentPublicationCode(): String {
        // A stored code wins over every fallback, even if it no longer appears in the
        // configuration; an empty stored value counts as no selection.
        preferences.getCurrentPublicationCode().let {
            if (!it.isNullOrEmpty()) {
                return it
            }
        }

        // If no Publication Code selected then try to get it by Device Locale
        getPublicationCodeByDeviceLocale().let {
            if (!it.isNullOrEmpty()) {
                return it
            }
        }

        // If Publication Code could not match device locale, then return string with the highest priority
        getPublicationCodeByPriority().let {
            if (!it.isNullOrEmpty()) {
                return it
            }
        }

        // If this exception is thrown then the configuration file does not have a usable publication code
        throw NullPointerException("There aren't publication codes available")
    }

    /**
     * Any failure, including the NullPointerException thrown when no publication code exists at
     * all, becomes null here.
     */
    fun getCurrentPublicationCodeOrNull(): String? = try {
        getCurrentPublicationCode()
    } catch (ex: Exception) {
        null
    }

    /**
     * Falls back to the device locale both when no publication code resolves and when the
     * configuration has no locale for it.
     */
    fun getCurrentLocale(): Locale = getCurrentPublicationCodeOrNull().let {
        if (it == null) {
            deviceLocale
        } else {
            catalogConfigurationsHelper.getLocale(it) ?: deviceLocale
        }
    }

    /**
     * Throws if no publication code resolves, or if the configuration has no contact domain for
     * the resolved code.
     */
    fun getCurrentContactDomain(): String = catalogConfigurationsHelper.getContactDomain(getCurrentPublicationCode())!!

    fun getCurrentContactDomainOrNull(): String? = try {
        getCurrentContactDomain()
    } catch (ex: Exception) {
        null
    }

    /**
     * Looks up the publication code of a contact domain and stores it.
     *
     * @param contactDomain Contact domain selected by the user
     */
    fun setCurrentContactDomain(contactDomain: String) {
        // TODO throws an ugly exception, could this exception be thrown in a GUI environment?
        val publicationCode = catalogConfigurationsHelper.getAllContactDomains()[contactDomain]
                ?: throw InvalidArgumentsException("publication code not found for the contact domain [$contactDomain]")

        // The contact domain itself is not stored, only its publication code, so reads always
        // resolve the domain again through the configuration.
        preferences.setCurrentPublicationCode(publicationCode)
    }

    fun setCurrentContactDomainByUri(uri: Uri) {
        val uriHost = uri.host

        val uriPathSegments = uri.pathSegments
        val uriCultureName = uriPathSegments.firstOrNull()

        // We need to get the contact domain from a URI, so ...
        // 1. from all publication codes select those with the same host as the URI
        // 2. from the previous selection, select those without a 'site culture path' or with the same one as the first element of the path of the URI
        // 3. from the previous selection, select all contact domains (normally this selection will be 1 contact domain)
        // 4. from the previous selection, select the first contact domain (if applicable)

        val matchedPublicationCodesByHost = catalogConfigurationsHelper.getAllPublicationCodes()
                .filter { publicationCode ->
                    catalogConfigurationsHelper.getSiteHost(publicationCode) == uriHost
                }

        // A code with a blank culture path matches any path, including a URI with no path
        // segments; with several matches, the first in configuration order wins.
        val matchedPublicationCodesByCulturePath = matchedPublicationCodesByHost
                .filter { publicationCode ->
                    val siteCulturePath = catalogConfigurationsHelper.getSiteCulturePath(publicationCode)

                    // An empty uriCultureName can only match here through a blank culture path,
                    // never through an equal path.
                    siteCulturePath.isNullOrBlank() || uriCultureName == siteCulturePath
                }

        val contactDomain = matchedPublicationCodesByCulturePath
                .map { publicationCode ->
                    catalogConfigurationsHelper.getContactDomain(publicationCode)
                }.firstOrNull()

        // If contact domain is blank throw exception
        if (contactDomain.isNullOrBlank()) {
            // Also thrown when the first matched code has no contact domain, even if a later match
            // has one.
            throw InvalidArgumentsException("contact domain not found for the URI [$uri]")
        }

        // The found domain is mapped back to a publication code, so the stored code is whichever
        // code owns that domain in getAllContactDomains.
        setCurrentContactDomain(contactDomain)
    }


    // Property forms of the accessors above, for Kotlin callers; the JVM names keep them apart
    // from the functions.
    val currentPublicationCode: String
        @JvmName("currentPublicationCode") get() = getCurrentPublicationCode()

    val currentLocale: Locale
        @JvmName("currentLocale") get() = getCurrentLocale()

    var currentContactDomain: String
        @JvmName("currentContactDomain") get() = getCurrentContactDomain()
        @JvmName("currentContactDomain") set(value) = setCurrentContactDomain(value)

    val currentContactDomainOrNull: String?
        @JvmName("currentContactDomainOrNull") get() = getCurrentContactDomainOrNull()

    fun getCurrentAppVersion(): String? = preferences.getCurrentAppVersion()
    fun setCurrentAppVersion(appVersion: String) = preferences.setCurrentAppVersion(appVersion)

    /**
     * Unlike getCurrentPublicationCode, a whitespace-only stored code counts as absent here.
     */
    fun hasCurrentPublicationCode(): Boolean = preferences.getCurrentPublicationCode()?.isNotBlank() ?: false
    fun clearCurrentContactDomain() = preferences.resetCurrentPublicationCode()


    /**
     * Obtains a publication code depending on the locale of the user's device
     *
     * @return locale-based publication code if there is a match between locales or null if there is no match
     */
    private fun getPublicationCodeByDeviceLocale(): String? {
        // Requires an exact Locale match (language, country and variant); with several matches,
        // the first key in map order wins.
        val filter = catalogConfigurationsHelper.getAllLocales().filterValues { value ->
            value == deviceLocale
        }

        return filter.keys.firstOrNull()
    }

    /**
     * Obtains the first publication code of the configuration.
     *
     * @return The first publication code, or null if there are none.
     */
    private fun getPublicationCodeByPriority(): String? = catalogConfigurationsHelper.getAllPublicationCodes().firstOrNull()
}
