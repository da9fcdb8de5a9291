/*
 * Holds three Retrofit clients, one each for the main API, the identity server and the mobile
 * backend, behind a lazily created process-wide instance. getInstance builds it once from
 * ApiParams through the nested Builder. The Builder fills missing base URLs from ApiParams,
 * creates a separate OkHttpClient per Retrofit with shared timeouts, user agent and interceptors,
 * and attaches one shared Gson converter. Later getInstance calls return the first instance and
 * ignore their arguments.
 */
package com.welriria.core.data.datasource.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welriria.core.LetsEncryptTempSolution;
import com.welriria.core.log.SundioLog;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiConfig {

    /**
     * Set on the first getInstance call and never cleared, so the ApiParams of that first call
     * decide every client for the life of the process.
     */
    private static ApiConfig singleton;

    private boolean debug;
    private final Retrofit retrofit;
    private final Retrofit retrofitIdentityServer;
    private final Retrofit retrofitMobileBackend;

    protected ApiConfig(@NotNull Retrofit retrofit, @NotNull Retrofit retrofitIdentityServer, @NotNull Retrofit retrofitMobileBackend, boolean debug) {
        this.retrofit = retrofit;
        this.retrofitIdentityServer = retrofitIdentityServer;
        this.retrofitMobileBackend = retrofitMobileBackend;
        this.debug = debug;
    }

    /**
     * getInstance never calls Builder.debug, so the instance it creates always has debug false and
     * no logging interceptor. The baseUrl calls pass the same ApiParams values that build would
     * otherwise fill in.
     */
    public static ApiConfig getInstance(@NotNull Context context, @NotNull ApiParams apiParams) {
        if (singleton == null) {
            singleton = new ApiConfig.Builder(context)
                    .apiParams(apiParams)
                    .baseUrl(apiParams.getApiBaseUrl())
                    .baseUrlIdentityServer(apiParams.getIdentityServerBaseUrl())
                    .baseUrlMobileBackend(apiParams.getMobileBackendBaseUrl())
                    .build();
        }
        return singleton;
    }

    @NotNull
    public Retrofit getRetrofit() {
        return retrofit;
    }

    @NotNull
    public Retrofit getRetrofitIdentityServer() {
        return retrofitIdentityServer;
    }

    @NotNull
    public Retrofit getRetrofitMobileBackend() {
        return retrofitMobileBackend;
    }

    public static class Builder {

        private Context context;
        private boolean debug = false;
        private String baseUrl, baseUrlIdentityServer, baseUrlMobileBackend;
        private Retrofit retrofit, retrofitIdentityServer, retrofitMobileBackend;
        private Gson gsonParser;
        private ApiParams apiParams;

        public Builder(@NotNull Context context) {
            // The @NotNull annotation is not enforced at runtime, so this explicit check is what
            // rejects a null Context. The Context is later used for the user agent and the cache
            // directory.
            if (context == null) throw new IllegalArgumentException("context must not be null.");
            this.context = context;
        }

        public ApiConfig.Builder debug() {
            this.debug = true;
            return this;
        }

        public ApiConfig.Builder baseUrl(@Nullable String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public ApiConfig.Builder baseUrlIdentityServer(@Nullable String baseUrlIdentityServer) {
            this.baseUrlIdentityServer = baseUrlIdentityServer;
            return this;
        }

        public ApiConfig.Builder baseUrlMobileBackend(@Nullable String baseUrlMobileBackend) {
            this.baseUrlMobileBackend = baseUrlMobileBackend;
            return this;
        }

        /**
         * A Retrofit set here is used as is: build skips its base URL, timeouts, interceptors and
         * Gson converter for that client.
         */
        @NotNull
        public ApiConfig.Builder retrofit(@NotNull Retrofit retrofit) {
            if (retrofit == null) throw new IllegalArgumentException("retrofit must not be null.");
            this.retrofit = retrofit;
            return this;
        }

        @NotNull
        public ApiConfig.Builder retrofitIdentityServer(@NotNull Retrofit retrofitIdentityServer) {
            if (retrofitIdentityServer == null) throw new IllegalArgumentException("retrofitIdentityServer must not be null.");
            this.retrofitIdentityServer = retrofitIdentityServer;
            return this;
        }

        @NotNull
        public ApiConfig.Builder retrofitMobileBackend(@NotNull Retrofit retrofitMobileBackend) {
            if (retrofitMobileBackend == null) throw new IllegalArgumentException("retrofitMobileBackend must not be null.");
            this.retrofitMobileBackend = retrofitMobileBackend;
            return this;
        }

        @NotNull
        public ApiConfig.Builder gsonParser(@NotNull Gson gsonParser) {
            if (gsonParser == null) throw new IllegalArgumentException("gsonParser must not be null.");
            this.gsonParser = gsonParser;
            return this;
        }

        @NotNull
        public ApiConfig.Builder apiParams(@NotNull ApiParams apiParams) {
            if (apiParams == null) throw new IllegalArgumentException("apiParams must not be null.");
            this.apiParams = apiParams;
            return this;
        }

        @NotNull
        public ApiConfig build() {

            // apiParams supplies the base URL fallbacks, user agent, timeouts, cache size and date
            // format, so build fails fast without it, even if every Retrofit was supplied.
            if (apiParams == null) {
                throw new IllegalArgumentException("apiParams must not be null.");
            }

            // Set Base API urls
            if (TextUtils.isEmpty(baseUrl) && apiParams != null) baseUrl = apiParams.getApiBaseUrl();
            // TextUtils.isEmpty treats null and an empty string alike, so either one falls back to
            // the ApiParams value.
            if (TextUtils.isEmpty(baseUrlIdentityServer) && apiParams != null) baseUrlIdentityServer = apiParams.getIdentityServerBaseUrl();
            if (TextUtils.isEmpty(baseUrlMobileBackend) && apiParams != null) baseUrlMobileBackend = apiParams.getMobileBackendBaseUrl();

            // Header params
            String userAgent = apiParams.getHeaderUserAgent(context);

            // Retrofit
            if (retrofit == null) retrofit = createDefaultRetrofit(baseUrl, debug, false, userAgent);
            // Each default Retrofit gets its own OkHttpClient from initOkHttpClient, but all three
            // share the user agent read once above and the Gson returned by getGsonParser.
            if (retrofitIdentityServer == null)
                retrofitIdentityServer = createDefaultRetrofit(baseUrlIdentityServer, debug, false, userAgent);
            if (retrofitMobileBackend == null)
                retrofitMobileBackend = createDefaultRetrofit(baseUrlMobileBackend, debug, false, userAgent);

            return new ApiConfig(retrofit, retrofitIdentityServer, retrofitMobileBackend, debug);
        }

        /**
         * Retrofit rejects a null base URL at build time.
         */
        private Retrofit createDefaultRetrofit(@Nullable String baseUrl, boolean debug, boolean isWithCache, @Nullable String userAgent) {
            OkHttpClient client = initOkHttpClient(debug, isWithCache, userAgent);
            return new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(getGsonParser()))
                    .build();
        }

        private OkHttpClient initOkHttpClient(boolean includeLoggingInterceptor, boolean withCache, @Nullable String userAgent) {
            // Connect, write and read timeouts all take the same millisecond value from ApiParams;
            // for example, a value of 30000 gives each phase 30 seconds.
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Set timeout
            builder.connectTimeout(apiParams.getApiTimeoutInMillis(), TimeUnit.MILLISECONDS);
            builder.writeTimeout(apiParams.getApiTimeoutInMillis(), TimeUnit.MILLISECONDS);
            builder.readTimeout(apiParams.getApiTimeoutInMillis(), TimeUnit.MILLISECONDS);

            // User Agent
            builder.addInterceptor(new UserAgentInterceptor(userAgent));

            // Set timeout interceptor
            builder.addInterceptor(new TimeoutInterceptor());

            // Add ssl Let's Encrypt fix
            LetsEncryptTempSolution.INSTANCE.letsEncryptSslSocketFactory(builder);

            // Logging for debugging
            if (includeLoggingInterceptor) {
                // Added after the user agent and timeout interceptors. OkHttp runs application
                // interceptors in the order they are added, so this one sees the request as
                // changed by the two before it. The HEADERS level logs request and response lines
                // and headers but no bodies.
                HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
                interceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
                builder.addInterceptor(interceptor);
            }

            // Set cache
            if (withCache) {
                Cache cache = getCache();
                // getCache returns null when the cache cannot be created; in that case the client
                // is built without a cache instead of failing.
                if (cache != null) {
                    builder.cache(cache);
                }
            }

            return builder.build();
        }

        @Nullable
        private Cache getCache() {
            Cache cache = null;
            try {
                // The cache lives in an http-cache folder under the app cache directory and is
                // limited to the ApiParams cache size in bytes. Any exception while setting it up
                // is logged and yields null.
                File httpCacheDirectory = new File(context.getCacheDir(), "http-cache");
                cache = new Cache(httpCacheDirectory, apiParams.getCacheSize());
            } catch (Exception e) {
                SundioLog.INSTANCE.d("ApiConfig", "Could not create cache directory", true);
            }
            return cache;
        }

        @NotNull
        public Gson getGsonParser() {
            // Created on first use and kept, so all three default Retrofits in one build share a
            // single Gson. A parser passed to gsonParser beforehand is used instead, and its date
            // format is not overridden.
            if (gsonParser == null) {
                gsonParser = new GsonBuilder()
                        .excludeFieldsWithoutExposeAnnotation() // all fields without @Expose will be ignored.
                        .setDateFormat(apiParams.getDateFormatApi())
                        .create();
            }
            return gsonParser;
        }

    }

}
