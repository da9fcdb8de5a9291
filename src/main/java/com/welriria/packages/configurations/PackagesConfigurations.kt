/*
 * Exposes the packages feature's settings for one publication code at a time. Every getter except
 * the analytics one builds a new PackagesConfigurationsAdapter over the map that the inherited
 * configurationsManager returns for that code. It then reads one typed value from that map, so
 * nothing is cached here and each call repeats the lookup. The analytics parameter is the one
 * value that comes from dependency injection instead.
 */
package com.welriria.packages.configurations

import android.content.Context
import com.welriria.core.configurations.BaseConfigurations
import com.welriria.packages.DI_PACKAGES_ANALYTICS_PARAMS
import org.kodein.di.generic.instance

class PackagesConfigurations(context: Context) : BaseConfigurations(context) {

    /**
     * Resolved from the Kodein container by the DI_PACKAGES_ANALYTICS_PARAMS tag on first access,
     * so that binding must exist before getQuickSearchResultAnalyticsParams is called or
     * resolution throws.
     */
    private val utmSource: String by instance(DI_PACKAGES_ANALYTICS_PARAMS)

    /**
     * False when the key is missing or its value is anything other than "true" in any letter case,
     * as decided by the adapter.
     */
    fun getQuickSearchIsSelectedDefault(publicationCode: String): Boolean =
        configurationsManagerAdapter(publicationCode).getQuickSearchIsSelectedDefault()

    fun getQuickSearchResultBaseUrl(publicationCode: String): String? =
        configurationsManagerAdapter(publicationCode).getQuickSearchResultBaseUrl()

    fun getQuickSearchResultPathUrl(publicationCode: String): String? =
        configurationsManagerAdapter(publicationCode).getQuickSearchResultPathUrl()

    /**
     * Takes no publication code, so every publication gets the same injected value; the return
     * type is nullable even though the property is not.
     */
    fun getQuickSearchResultAnalyticsParams(): String? =
        utmSource

    fun getQuickSearchAlternativeResultLink(publicationCode: String): String? =
        configurationsManagerAdapter(publicationCode).getQuickSearchAlternativeResultLink()

    fun getTransportTypeDefault(publicationCode: String): String? =
        configurationsManagerAdapter(publicationCode).getTransportTypeDefault()

    fun getParticipantsAdultsDefault(publicationCode: String): Int? =
        configurationsManagerAdapter(publicationCode).getParticipantsAdultsDefault()

    fun getParticipantsChildrenDefault(publicationCode: String): Int? =
        configurationsManagerAdapter(publicationCode).getParticipantsChildrenDefault()

    fun getParticipantsBabiesDefault(publicationCode: String): Int? =
        configurationsManagerAdapter(publicationCode).getParticipantsBabiesDefault()

    fun getParticipantsAdultsMinimum(publicationCode: String): Int? =
        configurationsManagerAdapter(publicationCode).getParticipantsAdultsMinimum()

    fun getParticipantsChildrenMinimum(publicationCode: String): Int? =
        configurationsManagerAdapter(publicationCode).getParticipantsChildrenMinimum()

    fun getParticipantsBabiesMinimum(publicationCode: String): Int? =
        configurationsManagerAdapter(publicationCode).getParticipantsBabiesMinimum()

    fun getParticipantsAdultsMaximum(publicationCode: String): Int? =
        configurationsManagerAdapter(publicationCode).getParticipantsAdultsMaximum()

    fun getParticipantsChildrenMaximum(publicationCode: String): Int? =
        configurationsManagerAdapter(publicationCode).getParticipantsChildrenMaximum()

    fun getParticipantsBabiesMaximum(publicationCode: String): Int? =
        configurationsManagerAdapter(publicationCode).getParticipantsBabiesMaximum()

    fun getParticipantGroupPax(publicationCode: String): Int? =
        configurationsManagerAdapter(publicationCode).getParticipantGroupPax()

    fun getParticipantGroupLink(publicationCode: String): String? =
        configurationsManagerAdapter(publicationCode).getParticipantGroupLink()

    /**
     * Never null: an absent key gives an empty list.
     */
    fun getDepartureFlexibilityValues(publicationCode: String): List<String> =
        configurationsManagerAdapter(publicationCode).getDepartureFlexibilityValues()

    fun getDepartureFlexibilityDefault(publicationCode: String): String? =
        configurationsManagerAdapter(publicationCode).getDepartureFlexibilityDefault()


    /**
     * Wraps the map for the given code; each getter calls this once, so an adapter never outlives
     * a single read.
     */
    private fun configurationsManagerAdapter(publicationCode: String) =
        PackagesConfigurationsAdapter(
            configurationsManager.getConfigurations(publicationCode)
        )
}
