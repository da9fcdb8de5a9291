/*
 * Builds one shared Retrofit-backed configuration for the winter weather API. The base URL and
 * date format come from ApiParams. Its Gson parser reads only fields marked @Expose and sends the
 * forecast and snow report responses through their custom deserializers. Those deserializers also
 * call provideWeatherParser themselves to parse each nested forecast.
 */
package com.alsavex.myportal.modules.weather.data.datasource.api.winter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alsavex.myportal.modules.weather.data.datasource.api.winter.responses.WeatherWinterForecastApiResponse;
import com.alsavex.myportal.modules.weather.data.datasource.api.winter.responses.WeatherWinterSnowReportApiResponse;
import com.welriria.core.data.datasource.api.ApiConfig;
import com.welriria.core.data.datasource.api.ApiParams;

import retrofit2.Retrofit;

public class WeatherWinterApiConfig extends ApiConfig {

    // Singleton

    private static ApiConfig singleton;

    // Constructor

    WeatherWinterApiConfig(Retrofit retrofit, Retrofit retrofitIdentityServer, boolean enableIdentityServer) {
        super(retrofit, retrofitIdentityServer, null, enableIdentityServer);
    }


    // Methods

    public static ApiConfig getInstance(Context context, ApiParams apiParams) {
        // The instance is created on the first call only. Later calls ignore their context and
        // params and return the existing instance.
        if (singleton == null) {
            singleton = new Builder(context)
                    .baseUrl(apiParams.getWeatherWinterApiBaseUrl())
                    .apiParams(apiParams)
                    .gsonParser(provideWeatherParser(apiParams.getDateFormatApi()))
                    .build();
        }
        return singleton;
    }



    /**
     * The deserializers call this with their own fixed date pattern, which may differ from the
     * pattern in ApiParams.
     */
    public static Gson provideWeatherParser(String dateFormatApi) {
        return new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .setDateFormat(dateFormatApi)
                .registerTypeAdapter(WeatherWinterForecastApiResponse.class, new WeatherWinterForecastApiResponse.WeatherForecastDeserializer())
                .registerTypeAdapter(WeatherWinterSnowReportApiResponse.class, new WeatherWinterSnowReportApiResponse.WeatherSnowReportDeserializer())
                .create();
    }

    @Override
    public Retrofit getRetrofit() {
        // Delegates to the shared instance, so getInstance must have run before this is called.
        return singleton.getRetrofit();
    }

    @Override
    public Retrofit getRetrofitIdentityServer() {
        // This configuration has no identity-server Retrofit, and any request for one throws.
        throw new UnsupportedOperationException();
    }

}
