/*
 * Fetches the hotspot list from a full URL through Retrofit. The endpoint interface takes the
 * whole address through @Url, and the private helper builds the Call. The inherited execute then
 * runs it and returns the parsed HotspotsApiResponse, or throws ApiException.
 */
package com.alsavex.myportal.modules.hotspots.data.datasource.api

import android.content.Context
import com.alsavex.myportal.modules.hotspots.data.datasource.api.responses.HotspotsApiResponse
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.data.datasource.api.ApiConfig
import com.welriria.core.data.datasource.api.ApiManager
import com.welriria.core.data.datasource.api.ApiParams
import com.welriria.core.data.datasource.api.exception.ApiException
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

class HotspotsApiManager(context: Context,
                         apiConfig: ApiConfig,
                         apiParams: ApiParams,
                         userCatalog: UserCatalog) : ApiManager(context, apiConfig, apiParams, userCatalog) {
    /**
     * Created once per manager by the base class's getApi, so every call reuses this endpoint
     * proxy.
     */
    private val apiEndpoints = getApi(HotspotsApiRest::class.java)

    @Throws(ApiException::class)
    fun getHotspots(url: String): HotspotsApiResponse {
        // execute may throw ApiException.
        return execute(
            getApiCallHotspots(url),
        )
    }

    private fun getApiCallHotspots(url: String): Call<HotspotsApiResponse> {
        return apiEndpoints.getHotspots(url)
    }

    interface HotspotsApiRest {
        @GET
        fun getHotspots(@Url url: String): Call<HotspotsApiResponse>
    }
}
