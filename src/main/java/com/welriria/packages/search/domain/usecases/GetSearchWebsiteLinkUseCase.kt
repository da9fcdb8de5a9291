/*
 * Builds a website link for the current search: the request is mapped to its API form, a base URI
 * is built from the configuration for the request's publication code, and filter values are
 * appended as query parameters. The destination parameter comes from the filter option in the
 * Search whose value equals the mapped destination. The finished URI string is percent-decoded
 * before being wrapped by toSuccessOrUnexpectedResult, which receives null when no base URI could
 * be built.
 */
package com.welriria.packages.search.domain.usecases

import android.net.Uri
import com.welriria.core.classes.Result
import com.welriria.core.classes.toSuccessOrUnexpectedResult
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase
import com.welriria.core.utils.DateUtils
import com.welriria.packages.configurations.PackagesConfigurations
import com.welriria.packages.search.data.datasource.api.entities.ApiSearchRequest
import com.welriria.packages.search.domain.entities.Search
import com.welriria.packages.search.domain.entities.SearchFilter
import com.welriria.packages.search.domain.entities.SearchRequest
import com.welriria.packages.search.domain.mappers.SearchRequestToApiSearchRequestMapper

public class GetSearchWebsiteLinkUseCase(
    private val search: Search,
    private val searchRequest: SearchRequest,
    private val packagesConfigurations : PackagesConfigurations,
    dispatchers: DispatcherProvider
) : UseCase<String>(dispatchers) {

    public override val name: String
        get() = "GetSearchWebsiteLinkUseCase"

     override suspend fun process(): Result<String> {
         // The mapper is built with today's date, so the API request can differ from one day to
         // the next for the same SearchRequest.
         val apiSearchRequest = SearchRequestToApiSearchRequestMapper(DateUtils.today).map(searchRequest)

         val baseUri = getBaseUri(searchRequest.publicationCode)
         // buildUpon keeps the configured analytics query, so the filter parameters are appended
         // after it.
         val uriBuilder = baseUri?.buildUpon()

         if (uriBuilder != null) {
             getWebsiteFilterQueryParameters(apiSearchRequest, search)
                 .forEach { entry ->
                     uriBuilder.appendQueryParameter(entry.key, entry.value)
                 }
         }

         // Uri.decode undoes the percent-encoding added by appendQueryParameter, so keys such as
         // TransportType[0] keep literal brackets; values are decoded as well.
         val webSiteLink = uriBuilder?.toString()?.let { Uri.decode(it) }

         return webSiteLink.toSuccessOrUnexpectedResult()
    }

    private fun getBaseUri(publicationCode: String) : Uri? {
        val baseUrl = packagesConfigurations.getQuickSearchResultBaseUrl(publicationCode)
        val pathUrl = packagesConfigurations.getQuickSearchResultPathUrl(publicationCode)

        return if (baseUrl != null && pathUrl != null) {
            val analyticsParams = packagesConfigurations.getQuickSearchResultAnalyticsParams()
            Uri.parse("https://$baseUrl$pathUrl?${analyticsParams}")
        } else {
            null
        }
    }

    /**
     * mutableMapOf keeps insertion order, which fixes the query order: transport types,
     * participants, dates, duration, then location. Each list entry gets its own index, so
     * transport types [x, y] become TransportType[0]=x and TransportType[1]=y.
     */
    private fun getWebsiteFilterQueryParameters(apiSearchRequest: ApiSearchRequest, search: Search) : Map<String, String> {
        return mutableMapOf<String, String>().apply {
            apiSearchRequest.transportTypes.forEachIndexed { index, transportType ->
                put("TransportType[$index]", transportType)
            }

            // Participants always use outer index 0, and only the inner index grows with each
            // entry.
            apiSearchRequest.participants.forEachIndexed { index, participants ->
                put("Participants[0][$index]", participants)
            }

            apiSearchRequest.departureDate?.let { dateRange ->
                put("DepartureDate[0]", dateRange.start)
                put("DepartureDate[1]", dateRange.end)
            }

            apiSearchRequest.duration?.let { duration ->
                put("Duration[0]", duration)
            }

            // If no destination option matches, or the request has no destination, no location
            // parameter is added.
            val destination = search
                .getFilterOptions(SearchFilter.Type.DESTINATION)
                .firstOrNull { it.value == apiSearchRequest.destination }

            destination?.let {
                val isCountry = it.metadata.hasCountryType()
                val isRegion = it.metadata.hasRegionType()
                val isSubRegion = it.metadata.hasSubRegionType()
                val isCity = it.metadata.hasCityType()

                // Country is checked first, so an option with several type flags yields only the
                // first match. An option with none of the flags adds nothing.
                when {
                    isCountry -> put("Country[0]", it.value)
                    isRegion -> put("Region[0]", it.value)
                    isSubRegion -> put("Subregion[0]", it.value)
                    isCity -> put("City[0]", it.value)
                }
            }
        }
    }
}
