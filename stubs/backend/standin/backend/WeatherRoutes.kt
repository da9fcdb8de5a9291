/*
 * Part of the backend stand-in (Backend.kt): the two weather services of weather's ApiManagers.
 * - Summer (WeatherSummerApiManager): GET weather-summer/forecast/{apiKey}/{latitude},{longitude}
 *   (query units, exclude, solar), answered with the forecast of the place at those coordinates
 *   (within 0.01 degrees), in the shape of WeatherSummerForecastApiResponse. Any other place is
 *   refused with 400 {"code": 400, "error": "..."} (WeatherSummerErrorApiResponse).
 * - Winter (WeatherWinterApiManager), by the resort id that the app's city-to-resort mapping gives:
 *   GET weather-winter/externalservice/resort/{resortId}/{numDays}/day/forecast (query token,
 *   language, country): the resort's first numDays forecasts in date order, as an object from
 *   each forecast's date to the forecast (WeatherWinterForecastApiResponse);
 *   GET weather-winter/externalservice/resort/snowreport (query token, resortId, language,
 *   country): {"<resortId>": <the resort's snowReport>} (WeatherWinterSnowReportApiResponse).
 *   An unknown resort is refused with 404 {"error": "NOT_FOUND", "code": "404", "message": "..."}
 *   (WeatherWinterErrorApiResponse).
 * The summer key and winter token are not checked: the app is given placeholders for them.
 * Data: weather.json,
 *   {"summer": [{"name", "latitude", "longitude",
 *                "forecast": {"timezone", "currently": <point>, "hourly": {"summary", "data": [<point>]},
 *                             "daily": {"summary", "data": [<point>]}}}],
 *    "winter": {"<resortId>": {"forecasts": [{"date_local", "tempTop", "tempTopMin", "tempTopMax",
 *                                             "tempBottom", "tempBottomMin", "tempBottomMax", "weatherSymbol",
 *                                             "bottomWeatherSymbol", "snowfall", "windspeed", "bottomWindspeed",
 *                                             "direction", "bottomWinddirectionName"}],
 *                              "snowReport": {"currentWeather": <a forecast>,
 *                                             "report": {"snowQuality": {"onSlope": {"lowerDepth", "upperDepth"}}}}}}}
 * a summer <point> being {"time", "icon", "temperature", "temperatureMin", "temperatureMax", "windSpeed",
 * "windBearing", "precipProbability", "humidity", "uvIndex", "sunriseTime", "sunsetTime"} (times in
 * Unix seconds, probabilities and humidity from 0 to 1), a winter date_local in Unix seconds.
 */
package standin.backend

import com.google.gson.JsonObject
import kotlin.math.abs
import okhttp3.mockwebserver.MockResponse
import standin.backend.Backend.Companion.json

object WeatherRoutes {

    const val DATA_FILE = "weather"

    /** How far (in degrees) the coordinates asked may lie from a place's to name it. */
    private const val PLACE_TOLERANCE = 0.01

    fun register(backend: Backend) {
        backend.route("GET", "weather-summer/forecast/{apiKey}/{place}") { call ->
            val place = call.params.getValue("place")
            val coordinates = place.split(',').mapNotNull { it.trim().toDoubleOrNull() }
            val forecast = coordinates.takeIf { it.size == 2 }?.let { (latitude, longitude) ->
                summerPlaces(backend).firstOrNull { near(it, "latitude", latitude) && near(it, "longitude", longitude) }
            }?.get("forecast")
            if (forecast == null) summerError("The given location ($place) is invalid.") else json(forecast)
        }
        backend.route("GET", "weather-winter/externalservice/resort/{resortId}/{numDays}/day/forecast") { call ->
            val resortId = call.params.getValue("resortId")
            val resort = winterResort(backend, resortId)
            val numDays = call.params.getValue("numDays").toIntOrNull()
            when {
                resort == null -> winterError(404, "NOT_FOUND", "Unknown resort $resortId")
                numDays == null || numDays < 0 -> winterError(400, "INVALID_PARAMETER", "Invalid number of days")
                else -> json(JsonObject().apply {
                    resort.get("forecasts")?.takeIf { it.isJsonArray }?.asJsonArray
                        ?.map { it.asJsonObject }
                        ?.sortedBy { it.get("date_local")?.asLong ?: Long.MAX_VALUE }
                        ?.take(numDays)
                        ?.forEach { add(it.get("date_local")?.asString ?: size().toString(), it) }
                })
            }
        }
        backend.route("GET", "weather-winter/externalservice/resort/snowreport") { call ->
            val resortId = call.query("resortId").orEmpty()
            val snowReport = winterResort(backend, resortId)?.get("snowReport")
            if (snowReport == null) winterError(404, "NOT_FOUND", "No snow report for resort $resortId")
            else json(JsonObject().apply { add(resortId, snowReport) })
        }
    }

    private fun summerPlaces(backend: Backend): List<JsonObject> =
        backend.data.read(DATA_FILE)?.asJsonObject?.get("summer")?.takeIf { it.isJsonArray }?.asJsonArray
            ?.map { it.asJsonObject } ?: emptyList()

    private fun near(place: JsonObject, field: String, value: Double): Boolean =
        place.get(field)?.takeIf { it.isJsonPrimitive }?.asDouble?.let { abs(it - value) <= PLACE_TOLERANCE } == true

    private fun winterResort(backend: Backend, resortId: String): JsonObject? =
        backend.data.read(DATA_FILE)?.asJsonObject?.get("winter")?.takeIf { it.isJsonObject }?.asJsonObject
            ?.get(resortId)?.takeIf { it.isJsonObject }?.asJsonObject

    private fun summerError(message: String): MockResponse =
        json(mapOf("code" to 400, "error" to message), 400)

    private fun winterError(status: Int, error: String, message: String): MockResponse =
        json(mapOf("error" to error, "code" to status.toString(), "message" to message), status)
}
