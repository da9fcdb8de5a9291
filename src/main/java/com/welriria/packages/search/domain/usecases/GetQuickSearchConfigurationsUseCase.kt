/*
 * Works out which quick search configurations the user sees, one per publication code whose
 * contact domain matches the user's current one and whose catalog type is summer or winter.
 * process first collects those codes with their catalog type, then builds each QuickSearchConfig
 * from per-code values in PackagesConfigurations. Each config holds the default flag, the parsed
 * flexibility choices, inclusive party size ranges and a prefilled SearchRequest. All lookups read
 * the same PackagesConfigurations by publication code, so a code must have its settings there
 * before this runs. The result list keeps the order of allPublicationCodes.
 */
package com.welriria.packages.search.domain.usecases

import android.app.Application
import com.welriria.core.classes.Result
import com.welriria.core.classes.toSuccessOrNotFoundResult
import com.welriria.core.configurations.CatalogConfigurations
import com.welriria.core.configurations.CatalogConfigurations.CatalogType
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase
import com.welriria.packages.configurations.PackagesConfigurations
import com.welriria.packages.search.domain.entities.DateFlexibility
import com.welriria.packages.search.domain.entities.ParticipantStage
import com.welriria.packages.search.domain.entities.SearchRequest
import com.welriria.packages.search.domain.mappers.StringToDateFlexibilityMapper
import com.welriria.packages.search.presentation.configurations.PartyCompositionMinMaxRanges
import com.welriria.packages.search.presentation.configurations.QuickSearchConfig
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein

/**
 * Builds the quick search configurations for the summer and winter catalogs
 * of the user's current contact domain.
 */
internal class GetQuickSearchConfigurationsUseCase(
    application: Application,
    private val userCatalog: UserCatalog,
    private val catalogConfigurations: CatalogConfigurations,
    private val packagesConfigurations: PackagesConfigurations,
    dispatchers: DispatcherProvider
) : UseCase<List<QuickSearchConfig>>(dispatchers), KodeinAware {

    override val name: String = "GetQuickSearchConfigurations"

    /**
     * Resolves the dependency container from the application, as KodeinAware requires.
     */
    override val kodein by kodein(application)

    /**
     * Publication codes of any other catalog type, or with no catalog type, get no quick search
     * configuration.
     */
    private val validCatalogTypes = listOf(CatalogType.SUMMER, CatalogType.WINTER)

    override suspend fun process(): Result<List<QuickSearchConfig>> {
        val validPublicationCodes = getValidPublicationCodes(
            userCatalog.currentContactDomain,
            catalogConfigurations
        )
        return getConfigurations(validPublicationCodes, packagesConfigurations)
            .toSuccessOrNotFoundResult()
    }

    private fun getValidPublicationCodes(
        currentContactDomain: String,
        catalogConfigurations: CatalogConfigurations
    ): List<PublicationCodeWithCatalogType> {
        // mapNotNull drops codes that fail the domain or catalog type check and keeps the rest in
        // their original order.
        return catalogConfigurations.allPublicationCodes.mapNotNull { pubCode ->
            val contactDomain = catalogConfigurations.getContactDomain(pubCode)
            val catalogType = catalogConfigurations.getCatalogType(pubCode)
            if (contactDomain.equals(currentContactDomain) &&
                catalogType != null && validCatalogTypes.contains(catalogType)) {
                PublicationCodeWithCatalogType(pubCode, catalogType)
            } else null
        }
    }

    private fun getConfigurations(
        publicationCodes: List<PublicationCodeWithCatalogType>,
        packagesConfigurations: PackagesConfigurations
    ): List<QuickSearchConfig> {
        // The data class is destructured, so the catalog type found during filtering is reused
        // rather than looked up again.
        return publicationCodes.map { (publicationCode, catalogType) ->
            QuickSearchConfig(
                isDefault = packagesConfigurations.getQuickSearchIsSelectedDefault(publicationCode),
                catalogType = catalogType,
                dateFlexibilities = getDatesFlexibility(publicationCode, packagesConfigurations),
                partyCompositionMinMaxRanges = getPartyCompositionRanges(publicationCode, packagesConfigurations),
                defaultSearchRequest = getSearchRequest(publicationCode, packagesConfigurations)
            )
        }
    }

    private fun getSearchRequest(
        publicationCode: String,
        packagesConfigurations: PackagesConfigurations
    ): SearchRequest {
        // Destination, duration and departure date start empty, and a missing transport default
        // gives an empty list rather than null.
        return SearchRequest(
            publicationCode = publicationCode,
            transportTypes = packagesConfigurations.getTransportTypeDefault(publicationCode)
                ?.let { listOf(it) } ?: emptyList(),
            participants = getParticipants(
                adults = packagesConfigurations.getParticipantsAdultsDefault(publicationCode) ?: 0,
                children = packagesConfigurations.getParticipantsChildrenDefault(publicationCode) ?: 0,
                babies = packagesConfigurations.getParticipantsBabiesDefault(publicationCode) ?: 0
            ),
            destination = null,
            duration = null,
            departureDate = null,
            departureFlexibility = getDefaultDateFlexibility(publicationCode, packagesConfigurations)
        )
    }

    /**
     * Expands the counts into one entry per person, adults first, then children, then babies. For
     * example, 2, 1 and 0 give ADULT, ADULT, CHILDREN. A count of 0 or less adds nothing, because
     * the range 1..n is then empty.
     */
    private fun getParticipants(adults: Int, children: Int, babies: Int): List<ParticipantStage> =
        mutableListOf<ParticipantStage>().apply {
            (1..adults).forEach { add(ParticipantStage.ADULT) }
            (1..children).forEach { add(ParticipantStage.CHILDREN) }
            (1..babies).forEach { add(ParticipantStage.BABY) }
        }

    /**
     * Each range runs from minimum to maximum, both included. Any missing minimum or maximum
     * throws NullPointerException through !!, so every quick search code needs all six values. A
     * minimum above the maximum yields an empty range.
     */
    private fun getPartyCompositionRanges(
        publicationCode: String,
        packagesConfigurations: PackagesConfigurations
    ): PartyCompositionMinMaxRanges =
        PartyCompositionMinMaxRanges(
            adult = packagesConfigurations.getParticipantsAdultsMinimum(publicationCode)!!..
                    packagesConfigurations.getParticipantsAdultsMaximum(publicationCode)!!,
            children = packagesConfigurations.getParticipantsChildrenMinimum(publicationCode)!!..
                    packagesConfigurations.getParticipantsChildrenMaximum(publicationCode)!!,
            baby = packagesConfigurations.getParticipantsBabiesMinimum(publicationCode)!!..
                    packagesConfigurations.getParticipantsBabiesMaximum(publicationCode)!!
        )

    private fun getDatesFlexibility(
        publicationCode: String,
        packagesConfigurations: PackagesConfigurations
    ): List<DateFlexibility> {
        // These raw strings are the flexibility choices offered for this code, in configured
        // order.
        val departureFlexibilities: List<String> = packagesConfigurations
            .getDepartureFlexibilityValues(publicationCode)
        val flexibilityMapper = StringToDateFlexibilityMapper()
        // Strings the mapper cannot read, such as non-numeric text other than "month", are
        // dropped, so the list can be shorter than the configured one.
        return departureFlexibilities
            .mapNotNull { flexibilityMapper.map(it) }
    }

    private fun getDefaultDateFlexibility(
        publicationCode: String,
        packagesConfigurations: PackagesConfigurations
    ): DateFlexibility? {
        val departureFlexibilityDefault: String? = packagesConfigurations
            .getDepartureFlexibilityDefault(publicationCode)
        // Both a missing default and an unreadable default give a null departureFlexibility in the
        // default request.
        return departureFlexibilityDefault?.let {
            StringToDateFlexibilityMapper().map(it)
        }
    }

    /**
     * Pairs a code that passed the domain and catalog type filter with its non-null catalog type,
     * so later steps can use both.
     */
    private data class PublicationCodeWithCatalogType(
        val publicationCode: String,
        val catalogType: CatalogType)

}
