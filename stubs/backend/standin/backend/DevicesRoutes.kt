/*
 * Part of the backend stand-in (Backend.kt): the mobile backend's device registration for push
 * messages, called by notifications' NotificationsApiManager: POST
 * mobilebackend/{contactDomain}/devices/self/register by a signed-in account (UsersRoutes.signedIn),
 * a JSON body {"installationId", "notificationId" (the push token), "platform", "applicationId"};
 * answers SuccessApiResponse. Data: devices.json, written here, an object from each contact domain
 * to its devices, one per installation, holding the latest token and the account's email:
 *   {"<contactDomain>": [{"email", "installationId", "notificationId", "platform", "applicationId"}]}
 * The log-out (LoginRoutes) removes the account's device again (unregister).
 */
package standin.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import standin.backend.Backend.Companion.error
import standin.backend.Backend.Companion.json

object DevicesRoutes {

    const val DATA_FILE = "devices"

    private val FIELDS = listOf("installationId", "notificationId", "platform", "applicationId")

    fun register(backend: Backend) {
        backend.route("POST", "mobilebackend/{contactDomain}/devices/self/register") { call ->
            UsersRoutes.signedIn(backend.data, call) { account ->
                val body = call.body()
                val values = FIELDS.associateWith { field -> body.get(field)?.takeUnless { it.isJsonNull }?.asString.orEmpty() }
                if (values.getValue("installationId").isBlank() || values.getValue("notificationId").isBlank()) {
                    error(400, "invalid_arguments", "installationId and notificationId are required")
                } else {
                    record(backend.data, call.params.getValue("contactDomain"), account.get("email").asString, values)
                    json(mapOf("data" to mapOf("success" to true)))
                }
            }
        }
    }

    /** Keeps one device per installation: registering again replaces its token and account. */
    private fun record(data: DataFiles, contactDomain: String, email: String, values: Map<String, String>) = synchronized(data) {
        val all = data.read(DATA_FILE)?.asJsonObject ?: JsonObject()
        val devices = all.get(contactDomain)?.asJsonArray ?: JsonArray().also { all.add(contactDomain, it) }
        devices.removeAll { it.asJsonObject.get("installationId")?.asString == values.getValue("installationId") }
        devices.add(JsonObject().apply {
            addProperty("email", email)
            values.forEach { (field, value) -> addProperty(field, value) }
        })
        data.write(DATA_FILE, all)
    }

    /** Removes the account's device that has the push token, as its log-out asks. */
    fun unregister(data: DataFiles, contactDomain: String, email: String, pushToken: String) = synchronized(data) {
        val all = data.read(DATA_FILE)?.asJsonObject ?: return@synchronized
        val devices = all.get(contactDomain)?.asJsonArray ?: return@synchronized
        val removed = devices.removeAll {
            val device = it.asJsonObject
            device.get("email")?.asString == email && device.get("notificationId")?.asString == pushToken
        }
        if (removed) data.write(DATA_FILE, all)
    }
}
