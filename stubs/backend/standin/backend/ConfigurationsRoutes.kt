/*
 * Part of the backend stand-in (Backend.kt): the mobile backend's app configurations, read by
 * core's ConfigurationsApiManager. Data: configurations.json, an object from each contact domain to
 * the list of its configurations (one object per publication code).
 */
package standin.backend

import standin.backend.Backend.Companion.error
import standin.backend.Backend.Companion.json

object ConfigurationsRoutes {

    fun register(backend: Backend) {
        backend.route("GET", "mobilebackend/{appContactDomain}/configurations") { call ->
            val domain = call.params.getValue("appContactDomain")
            val configurations = backend.data.read("configurations")?.asJsonObject?.get(domain)
            if (configurations == null) error(404, "not_found", "Unknown contact domain $domain")
            else json(mapOf("data" to configurations))
        }
    }
}
