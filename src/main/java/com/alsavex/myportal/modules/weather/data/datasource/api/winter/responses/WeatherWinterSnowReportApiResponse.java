/*
 * Builds a snow report by reading only the first member of the top-level JSON object. The
 * "currentWeather" object in that member becomes an ApiWeatherWinterForecast. Then
 * report.snowQuality.onSlope supplies lowerDepth and upperDepth, which are set as that forecast's
 * bottom and top surfaces. If no current weather is found, the deserializer returns null instead
 * of a response.
 */
package com.alsavex.myportal.modules.weather.data.datasource.api.winter.responses;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.alsavex.myportal.modules.weather.data.datasource.api.winter.WeatherWinterApiConfig;
import com.alsavex.myportal.modules.weather.data.datasource.api.winter.entities.ApiWeatherWinterForecast;
import com.welriria.core.log.SundioLog;

import java.lang.reflect.Type;
import java.util.Map;

public class WeatherWinterSnowReportApiResponse {

    /**
     * Carries the surface depths that are absent from the plain forecast mapping.
     */
    private ApiWeatherWinterForecast forecastWithSnowReport;


    // Forecasts

    public ApiWeatherWinterForecast getForecastWithSnowReport() {
        return forecastWithSnowReport;
    }

    public void setForecastWithSnowReport(ApiWeatherWinterForecast forecastWithSnowReport) {
        this.forecastWithSnowReport = forecastWithSnowReport;
    }

    @Override
    public String toString() {
        return "WeatherWinterSnowReportApiResponse{" +
                "forecastWithSnowReport=" + forecastWithSnowReport +
                '}';
    }

    // Forecast deserializer

    public static class WeatherSnowReportDeserializer implements JsonDeserializer<WeatherWinterSnowReportApiResponse> {
        @Override
        public WeatherWinterSnowReportApiResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Get json object
            JsonObject jsonObject = json.getAsJsonObject();
            // Stays null unless a currentWeather forecast is parsed. Gson then passes null back to
            // the caller.
            WeatherWinterSnowReportApiResponse snowReportResponse = null;

            if (jsonObject != null) {
                // Get forecast
                ApiWeatherWinterForecast apiForecast = null;
                if (jsonObject.entrySet() != null) {
                    Object[] response = jsonObject.entrySet().toArray();
                    if (response != null && response.length > 0) {
                        Gson gson = WeatherWinterApiConfig.provideWeatherParser("yyyy-MM-dd'T'HH:mm:ss");
                        // Only the first member is used; any further members are ignored.
                        JsonElement data = ((Map.Entry<String, JsonElement>) response[0]).getValue();

                        // Get forecast
                        JsonElement currentWeather = data.getAsJsonObject().get("currentWeather");
                        // Without currentWeather there is no forecast, so the depths below are
                        // skipped and the result is null.
                        if (currentWeather != null) {
                            apiForecast = gson.fromJson(currentWeather, ApiWeatherWinterForecast.class);
                        }

                        // Get report surfaces on slope
                        JsonElement report = data.getAsJsonObject().get("report");
                        // Each level of report.snowQuality.onSlope is checked for absence; a
                        // missing level leaves both surfaces null.
                        if (report != null) {
                            JsonElement snowQuality = report.getAsJsonObject().get("snowQuality");
                            if (snowQuality != null) {
                                JsonElement onSlope = snowQuality.getAsJsonObject().get("onSlope");
                                if (onSlope != null) {
                                    // Bottom surface
                                    JsonElement lowerDepth = onSlope.getAsJsonObject().get("lowerDepth");
                                    // Example: onSlope {"lowerDepth": 40, "upperDepth": 120} sets
                                    // surfaceBottom to 40 and surfaceTop to 120.
                                    if (apiForecast != null && lowerDepth != null) {
                                        try {
                                            // A value that is not a number, such as "n/a", makes
                                            // getAsInt throw. The exception is logged and this
                                            // surface stays null, while the other depth is still
                                            // tried.
                                            int bottomDepth = lowerDepth.getAsInt();
                                            apiForecast.setSurfaceBottom(bottomDepth);
                                        } catch (Exception e) {
                                            SundioLog.INSTANCE.e("MyPortal", e, true);
                                        }
                                    }

                                    // Top surface
                                    JsonElement upperDepth = onSlope.getAsJsonObject().get("upperDepth");
                                    if (apiForecast != null && upperDepth != null) {
                                        try {
                                            int topDepth = upperDepth.getAsInt();
                                            apiForecast.setSurfaceTop(topDepth);
                                        } catch (Exception e) {
                                            SundioLog.INSTANCE.e("MyPortal", e, true);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Build snow report response
                if (apiForecast != null) {
                    // A response is built only when a forecast exists. A forecast with no report
                    // still gets returned, with both surfaces null.
                    snowReportResponse = new WeatherWinterSnowReportApiResponse();
                    snowReportResponse.setForecastWithSnowReport(apiForecast);
                }
            }

            return snowReportResponse;
        }
    }
}
