package com.alsavex.myportal.modules.weather.data.datasource.api.summer;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welriria.core.data.datasource.api.ApiConfig;
import com.welriria.core.data.datasource.api.ApiParams;

import retrofit2.Retrofit;

/**
 * Api configuration for the summer weather API, shared as one process-wide instance.
 */
public class WeatherSummerApiConfig extends ApiConfig {

    //region VARIABLES

    private static ApiConfig singleton;

    //endregion

    //region CONSTRUCTORS

    WeatherSummerApiConfig(Retrofit retrofit, Retrofit retrofitIdentityServer, boolean debug) {
        super(retrofit, retrofitIdentityServer, null, debug);
    }

    //endregion

    //region PUBLIC METHODS

    /**
     * Method returns existing api config instance or creates the new one if not exists.
     *
     * @param context   current Activity or Fragment context
     * @param apiParams api required params to create api config instance
     * @return api config instance
     */
    public static ApiConfig getInstance(Context context, ApiParams apiParams) {
        // Only the first call's context and params are used; later calls get the existing instance
        // even with different params. The check is not synchronized.
        if (singleton == null) {
            singleton = new ApiConfig.Builder(context)
                    .baseUrl(apiParams.getWeatherSummerApiBaseUrl())
                    .apiParams(apiParams)
                    .gsonParser(provideWeatherParser(apiParams.getDateFormatApi()))
                    .build();
        }
        return singleton;
    }

    /**
     * Provides Gson parser instance for weather api.
     *
     * @param dateApiPattern pattern which is using by Api
     * @return Gson parser
     */
    public static Gson provideWeatherParser(String dateApiPattern) {
        // Only fields marked with Expose are parsed, so new entity fields need that annotation.
        return new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .setDateFormat(dateApiPattern)
                .create();
    }

    //endregion

    //region METHOD OVERRIDES

    @Override
    public Retrofit getRetrofit() {
        // Delegates to the shared instance, so this must not be called before getInstance has
        // built it.
        return singleton.getRetrofit();
    }

    @Override
    public Retrofit getRetrofitIdentityServer() {
        // This api has no identity server; the constructor passes the same value through only to
        // satisfy the superclass.
        throw new UnsupportedOperationException();
    }

    //endregion

}
