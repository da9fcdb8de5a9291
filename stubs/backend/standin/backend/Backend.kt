/*
 * Stand-in for the app's remote services (the API, the identity server, the mobile backend and the
 * two weather services that ApiParams names), none of which can be reached here: one HTTP server on
 * the loopback address, serving the endpoints of the code's *ApiManager interfaces from the JSON
 * files of a data folder (DataFiles) that a test or a run writes. start() sets the system property
 * that ApiParams reads ("backend.url"), so every base URL points here, one path per service.
 */
package standin.backend

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.net.InetAddress
import java.net.URLDecoder
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy

class Backend(@Volatile var data: DataFiles) : Dispatcher() {

    companion object {
        const val URL_PROPERTY = "backend.url"
        private val gson = Gson()
        private var running: Backend? = null

        /**
         * The one backend of this process, started on first use: the app keeps its HTTP clients
         * (ApiConfig) for the life of the process, so later tests reach it at the same address;
         * each gets its own data folder.
         */
        @Synchronized
        fun running(data: DataFiles): Backend {
            val backend = running ?: Backend(data).also { it.start(); running = it }
            backend.data = data
            System.setProperty(URL_PROPERTY, backend.url)
            return backend
        }

        /** Runs the stand-in alone until stopped: args = data folder (default target/backend-data), port (default 8080). */
        @JvmStatic
        fun main(args: Array<String>) {
            val backend = Backend(DataFiles(File(args.getOrElse(0) { "target/backend-data" })))
            println("Backend stand-in at ${backend.start(args.getOrNull(1)?.toInt() ?: 8080)}, data in ${backend.data.folder.absolutePath}")
            Thread.currentThread().join()
        }

        fun json(body: Any, status: Int = 200): MockResponse = MockResponse()
            .setResponseCode(status)
            .setHeader("Content-Type", "application/json")
            .setBody(if (body is JsonElement) body.toString() else gson.toJson(body))

        /** An error in the envelope that ApiManager.parseError reads. */
        fun error(status: Int, code: String, message: String): MockResponse = json(
            mapOf("errors" to listOf(mapOf("status" to status, "code" to code, "title" to message)), "error" to message),
            status
        )
    }

    /** One request, with the values of the route's {placeholders}. */
    class Call(val request: RecordedRequest, val params: Map<String, String>) {
        fun header(name: String): String? = request.getHeader(name)
        fun query(name: String): String? = request.requestUrl?.queryParameter(name)
        fun body(): JsonObject = JsonParser.parseString(request.body.readUtf8().ifEmpty { "{}" }).asJsonObject
        /** The fields of a form-urlencoded body (@FormUrlEncoded calls). */
        fun form(): Map<String, String> = request.body.readUtf8().split('&').filter { it.isNotEmpty() }.associate { field ->
            field.split('=', limit = 2).map { URLDecoder.decode(it, "UTF-8") }.let { it[0] to it.getOrElse(1) { "" } }
        }
    }

    private class Route(val method: String, val segments: List<String>, val handler: (Call) -> MockResponse)

    private val server = MockWebServer()
    private val routes = mutableListOf<Route>()

    init {
        server.dispatcher = this
        ConfigurationsRoutes.register(this)
        PackagesRoutes.register(this)
        UsersRoutes.register(this)
        NewslettersRoutes.register(this)
        BookingsRoutes.register(this)
        ArticlesRoutes.register(this)
        DevicesRoutes.register(this)
        HelpRoutes.register(this)
        LoginRoutes.register(this)
        WeatherRoutes.register(this)
        VouchersRoutes.register(this)
        PaymentsRoutes.register(this)
        SelfServiceRoutes.register(this)
    }

    /** path: "service/segment/{placeholder}/...", service being api, identity, mobilebackend, weather-summer or weather-winter. */
    fun route(method: String, path: String, handler: (Call) -> MockResponse) {
        routes += Route(method, path.trim('/').split('/'), handler)
    }

    val url: String get() = server.url("/").toString()

    /** How many requests have reached it (the phone stand-in waits while they come). */
    val requestCount: Int get() = server.requestCount

    /** Starts on the given loopback port (0: a free one) and points the app's base URLs at it; returns the base URL. */
    fun start(port: Int = 0): String {
        server.start(InetAddress.getLoopbackAddress(), port)
        System.setProperty(URL_PROPERTY, url)
        return url
    }

    fun stop() {
        System.clearProperty(URL_PROPERTY)
        server.shutdown()
    }

    override fun dispatch(request: RecordedRequest): MockResponse {
        // unreachable.json: the paths (their beginnings) whose connection drops, as with no network
        val path = request.path.orEmpty().removePrefix("/")
        if (data.read("unreachable")?.asJsonArray?.any { path.startsWith(it.asString) } == true) {
            return MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START)
        }
        val segments = request.requestUrl?.pathSegments?.filter { it.isNotEmpty() } ?: emptyList()
        val pathMatches = routes.filter { it.segments.size == segments.size }.mapNotNull { route ->
            val params = mutableMapOf<String, String>()
            val matches = route.segments.zip(segments).all { (expected, actual) ->
                if (expected.startsWith("{")) {
                    params[expected.trim('{', '}')] = actual
                    true
                } else expected == actual
            }
            if (matches) route to params else null
        }
        val match = pathMatches.firstOrNull { it.first.method == request.method }
            ?: return if (pathMatches.isEmpty()) error(404, "not_found", "No such endpoint")
            else error(405, "method_not_allowed", "Method not allowed")
        return match.first.handler(Call(request, match.second))
    }
}
