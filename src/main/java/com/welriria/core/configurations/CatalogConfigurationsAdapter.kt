/*
 * Reads catalog fields from a flat string map using fixed "catalog." keys. Each property looks up
 * its key on every access and returns null when the key is absent. locale and catalogType convert
 * the raw string through extension helpers. catalogType goes through Gson, so the SerializedName
 * values on CatalogConfigurations.CatalogType decide which constant matches.
 */
package com.welriria.core.configurations

import com.google.gson.Gson
import com.welriria.core.extensions.toEnumOrNull
import com.welriria.core.extensions.toLocaleOrNull

//Simple adapter to retrieve catalog values from generic Map<String,String> values.
class CatalogConfigurationsAdapter(val configurations: Map<String, String>) {


    val publicationCode
        get() = configurations[PUBLICATION_CODE_KEY]

    val contactDomain
        get() = configurations[CONTACT_DOMAIN_CODE_KEY]

    val contactDomainApi
        get() = configurations[CONTACT_DOMAIN_API_CODE_KEY]

    val locale
        get() = configurations[LOCALE_IDENTIFIER_KEY]?.toLocaleOrNull()

    /**
     * A new Gson instance is built on each read. A missing key skips parsing and yields null, as
     * does any value that toEnumOrNull cannot match.
     */
    val catalogType
        get() = Gson().let { gson ->
            configurations[CATALOG_TYPE_KEY]?.toEnumOrNull(CatalogConfigurations.CatalogType::class.java, gson)
        }

    val siteHost
        get() = configurations[SITE_HOST_KEY]

    val siteCulturePath
        get() = configurations[SITE_CULTURE_PATH_KEY]

    val siteLink
        get() = configurations[SITE_LINK_KEY]

    val privacyLink
        get() = configurations[PRIVACY_LINK_KEY]

    val termsAndConditionsLink
        get() = configurations[TERMS_CONDITIONS_LINK_KEY]

    val healthAndSafetyLink
        get() = configurations[HEALTH_AND_SAFETY_LINK_KEY]


    /**
     * These strings must equal the keys in the configuration maps; renaming one makes its property
     * return null for every catalog.
     */
    companion object {
        private const val PUBLICATION_CODE_KEY = "catalog.publicationCode"

        private const val CONTACT_DOMAIN_CODE_KEY = "catalog.contactDomain"

        private const val CONTACT_DOMAIN_API_CODE_KEY = "catalog.contactDomainApi"

        private const val LOCALE_IDENTIFIER_KEY = "catalog.localeIdentifier"

        private const val CATALOG_TYPE_KEY = "catalog.type"

        private const val SITE_HOST_KEY = "catalog.site.host"

        private const val SITE_CULTURE_PATH_KEY = "catalog.site.culturePath"

        private const val SITE_LINK_KEY = "catalog.site.link"

        private const val PRIVACY_LINK_KEY = "catalog.privacy.link"

        private const val TERMS_CONDITIONS_LINK_KEY = "catalog.termsAndConditions.link"

        private const val HEALTH_AND_SAFETY_LINK_KEY = "catalog.healthAndSafety.link"
    }
}
