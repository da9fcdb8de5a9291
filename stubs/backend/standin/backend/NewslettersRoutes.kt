/*
 * Part of the backend stand-in (Backend.kt): the mobile backend's newsletter subscription, called by
 * newsletters' NewslettersApiManager: POST mobilebackend/{contactDomain}/newsletter/subscribe, a form
 * with Email and PublicationCodes (comma separated), by a signed-in account (UsersRoutes.signedIn);
 * answers SuccessApiResponse. Data: newsletter-subscriptions.json, written here, an object from
 * each contact domain to its subscriptions, one per email with every publication code subscribed:
 *   {"<contactDomain>": [{"email", "publicationCodes": ["NL", ...]}]}
 */
package standin.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import standin.backend.Backend.Companion.error
import standin.backend.Backend.Companion.json

object NewslettersRoutes {

    const val DATA_FILE = "newsletter-subscriptions"

    fun register(backend: Backend) {
        backend.route("POST", "mobilebackend/{contactDomain}/newsletter/subscribe") { call ->
            UsersRoutes.signedIn(backend.data, call) {
                val form = call.form()
                val email = form["Email"]?.trim().orEmpty()
                val codes = form["PublicationCodes"].orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
                if (email.isEmpty() || codes.isEmpty()) {
                    error(400, "invalid_arguments", "Email and PublicationCodes are required")
                } else {
                    subscribe(backend.data, call.params.getValue("contactDomain"), email, codes)
                    json(mapOf("data" to mapOf("success" to true)))
                }
            }
        }
    }

    private fun subscribe(data: DataFiles, contactDomain: String, email: String, codes: List<String>) = synchronized(data) {
        val all = data.read(DATA_FILE)?.asJsonObject ?: JsonObject()
        val subscriptions = all.get(contactDomain)?.asJsonArray ?: JsonArray().also { all.add(contactDomain, it) }
        val subscription = subscriptions.map { it.asJsonObject }.firstOrNull { it.get("email").asString.equals(email, ignoreCase = true) }
            ?: JsonObject().apply { addProperty("email", email); add("publicationCodes", JsonArray()) }.also { subscriptions.add(it) }
        val subscribed = subscription.getAsJsonArray("publicationCodes")
        codes.filter { code -> subscribed.none { it.asString == code } }.forEach { subscribed.add(it) }
        data.write(DATA_FILE, all)
    }
}
