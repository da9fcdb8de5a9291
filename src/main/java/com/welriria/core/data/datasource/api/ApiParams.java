/*
 * Supplies the base URLs, header values and HTTP client settings for the API layer, choosing
 * production or acceptance hosts from the flag given at construction. Every base URL getter passes
 * its choice through backendUrl. Setting the backend.url system property therefore sends all five
 * services to one host, each under its own path. Subclasses supply the app-specific headers,
 * client credentials and login scopes through the abstract methods.
 */
package com.welriria.core.data.datasource.api;

import android.content.Context;

public abstract class ApiParams {

    private static final String API_BASE_URL_PRODUCTION = "https://api.travelco.example/";
    private static final String API_BASE_URL_ACCEPTANCE = "https://acpt.api.travelco.example/";

    private static final String MOBILE_BACKEND_BASE_URL_PRODUCTION = "https://mobilebackend.api.travelco.example/";
    private static final String MOBILE_BACKEND_BASE_URL_ACCEPTANCE = "https://acpt-mobilebackend.api.travelco.example/";

    private static final String IDENTITY_SERVER_BASE_URL_PRODUCTION = "https://identity.api.travelco.example/";
    private static final String IDENTITY_SERVER_BASE_URL_ACCEPTANCE = "https://acpt-identity.api.travelco.example/";

    private static final String WEATHER_SUMMER_API_BASE_URL = "https://api.darksky.net/";
    private static final String WEATHER_WINTER_API_BASE_URL = "http://clientservice.onthesnow.com/";


    private static final String DATE_FORMAT_API = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * 1024 × 1024 × 10 = 10,485,760 bytes.
     */
    private static final int CACHE_SIZE = 1024*1024*10; // 10MB
    /**
     * 30 seconds.
     */
    private static final long API_TIMEOUT_IN_MILLIS = 30000;
    /**
     * Becomes the version segment of the Accept media type built by getHeaderAccept.
     */
    private static final int API_VERSION = 1;

    /**
     * ApiManager compares against these codes. A 400 from a token refresh forces logout, a 404
     * selects ApiNotFoundException, and a 401 marks an expired token.
     */
    public final static int API_RESULT_CODE_BAD_REQUEST = 400;
    public final static int API_RESULT_CODE_NOT_FOUND = 404;
    public final static int API_RESULT_CODE_TOKEN_UNAUTHORIZED_401 = 401;

    /**
     * When this system property names a base URL (the backend stand-in's), every service's base
     * URL points at it, one path per service; without it the URLs above stay.
     */
    public static final String BACKEND_URL_PROPERTY = "backend.url";

    private boolean useProductionEnvirontment;

    /**
     * Reads the property on every call, so a value set at runtime affects URLs built afterwards.
     * When it is set, the production flag no longer matters. The path is appended directly: a
     * property value B/ with path api/ gives B/api/, so the value needs its own trailing slash.
     */
    private static String backendUrl(String url, String path) {
        String backend = System.getProperty(BACKEND_URL_PROPERTY);
        return backend == null ? url : backend + path;
    }

    public ApiParams(boolean useProductionEnvirontment) {
        this.useProductionEnvirontment = useProductionEnvirontment;
    }

    public boolean useProductionEnvirontment() {
        return this.useProductionEnvirontment;
    }

    public String getApiBaseUrl() {
        String apiBaseUrl;
        if (useProductionEnvirontment()) {
            apiBaseUrl = API_BASE_URL_PRODUCTION;
        } else {
            apiBaseUrl = API_BASE_URL_ACCEPTANCE;
        }

        return backendUrl(apiBaseUrl, "api/");
    }

    public String getMobileBackendBaseUrl() {
        String apiBaseUrl;
        if (useProductionEnvirontment()) {
            apiBaseUrl = MOBILE_BACKEND_BASE_URL_PRODUCTION;
        } else {
            apiBaseUrl = MOBILE_BACKEND_BASE_URL_ACCEPTANCE;
        }

        return backendUrl(apiBaseUrl, "mobilebackend/");
    }

    public String getIdentityServerBaseUrl() {
        String apiBaseUrl;
        if (useProductionEnvirontment()) {
            apiBaseUrl = IDENTITY_SERVER_BASE_URL_PRODUCTION;
        } else {
            apiBaseUrl = IDENTITY_SERVER_BASE_URL_ACCEPTANCE;
        }

        return backendUrl(apiBaseUrl, "identity/");
    }

    public String getWeatherSummerApiBaseUrl() {
        return backendUrl(WEATHER_SUMMER_API_BASE_URL, "weather-summer/");
    }
    public String getWeatherWinterApiBaseUrl() {
        return backendUrl(WEATHER_WINTER_API_BASE_URL, "weather-winter/");
    }

    public String getHeaderAccept() {
        // With API_VERSION 1 the version segment reads v1.
        return String.format("application/vnd.travelco.v%s+json", API_VERSION);
    }

    public String getHeaderAuthorization(String token, String tokenType) {
        // Type first, then token, separated by one space: type Bearer and token abc give Bearer
        // abc.
        return String.format("%s %s", tokenType, token);
    }

    public String getHeaderAuthorizationLogin(String clientId) {
        // Prefixes whatever getAuthorizationClient returns for the client id with Basic and a
        // space.
        return String.format("Basic %s", getAuthorizationClient(clientId));
    }

    public String getHeaderContentTypeJSON() {
        return "application/json";
    }

    public abstract String getHeaderAppIdentifier();

    public abstract String getHeaderUserAgent(Context context);

    public abstract String getHeaderAppVersion(Context context);

    public abstract String getAuthorizationClient(String clientId);

    public abstract String getScopesLogin();

    public String getDateFormatApi() {
        return DATE_FORMAT_API;
    }

    public int getCacheSize() {
        return CACHE_SIZE;
    }

    public long getApiTimeoutInMillis() {
        return API_TIMEOUT_IN_MILLIS;
    }
}
