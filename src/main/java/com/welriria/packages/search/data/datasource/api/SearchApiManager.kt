/*
 * Sends a package search to the mobile backend and returns the parsed response. search flattens an
 * ApiSearchRequest into header, path and query strings, builds a Retrofit call on the private
 * endpoint interface, and passes it to the inherited execute. The endpoint proxy is made once,
 * when the manager is constructed.
 */
package com.welriria.packages.search.data.datasource.api

import android.content.Context
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.data.datasource.api.ApiConfig
import com.welriria.core.data.datasource.api.ApiManager
import com.welriria.core.data.datasource.api.ApiParams
import com.welriria.core.data.datasource.api.exception.ApiException
import com.welriria.packages.search.data.datasource.api.entities.ApiSearchRequest
import com.welriria.packages.search.data.datasource.api.responses.SearchApiResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

class SearchApiManager(context: Context, apiConfig: ApiConfig, apiParams: ApiParams, userCatalog: UserCatalog) :
    ApiManager(context, apiConfig, apiParams, userCatalog) {

    private val apiMobileBackendEndpoints: SearchMobileBackendApiRest = getApiMobileBackend(SearchMobileBackendApiRest::class.java)

    private interface SearchMobileBackendApiRest {

        // The publication code fills the path segment. Retrofit leaves out a query parameter whose
        // value is null, so an unset filter sends no filter[...] key at all.
        @GET("{publicationCode}/packages/search")
        fun search(
            @Header("Accept") accept: String,
            @Header("AppIdentifier") identifier: String,
            @Header("AppVersion") version: String,
            @Path("publicationCode") publicationCode: String,
            @Query("filter[TransportType]") transportTypes: String?,
            @Query("filter[Participants]") participants: String?,
            @Query("filter[Destination]") destination: String?,
            @Query("filter[DepartureDate]") departureDate: String?,
            @Query("filter[DurationGroup]") duration: String?,
        ): Call<SearchApiResponse>
    }

    /**
     * Returns null for an empty list so the matching query parameter is dropped rather than sent
     * empty; otherwise applies transform.
     */
    private fun <T> nullOrTransformIfNotEmpty(list: List<T>, transform: (List<T>) -> String) =
        if (list.isEmpty()) null else transform(list)

    @Throws(ApiException::class)
    fun search(searchRequest: ApiSearchRequest): SearchApiResponse {
        // Start and end are joined with a comma, e.g. start "a" and end "b" give "a,b"; a missing
        // range leaves the date filter out.
        val departureDate = searchRequest.departureDate?.let { "${it.start},${it.end}" }
        // Joined in list order, e.g. ["2","1"] becomes "2,1"; an empty list gives null.
        val participants = nullOrTransformIfNotEmpty(searchRequest.participants) { it.joinToString(separator = ",") }
        val transportTypes = nullOrTransformIfNotEmpty(searchRequest.transportTypes) { it.joinToString(separator = ",") }

        // Arguments are positional, so their order must match the interface: transport types come
        // before participants here.
        return execute(
            apiMobileBackendEndpoints.search(
                apiParams.headerAccept,
                apiParams.headerAppIdentifier, apiParams.getHeaderAppVersion(context),
                searchRequest.publicationCode, transportTypes, participants, searchRequest.destination, departureDate, searchRequest.duration,
            )
        )
    }
}
