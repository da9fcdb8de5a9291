/*
 * Part of the backend stand-in (Backend.kt): the mobile backend's user endpoints, called by users'
 * UsersApiManager:
 *   GET mobilebackend/{contactDomain}/users/self: the user the bearer token names (UserSelfApiResponse);
 *   GET mobilebackend/{contactDomain}/users/benefits/self?culture=nl-NL: that user's benefits (BenefitsApiResponse).
 * Data: accounts.json, a list of accounts, each in one contact domain with the access tokens issued to it:
 *   [{"id": 1, "contactDomain", "email", "firstName", "lastName", "tokens": ["<access token>", ...]}]
 * (LoginRoutes adds "password", "verified" and "sessions").
 * benefits.json, an object from each contact domain to an object from account email to its benefits,
 * in ApiBenefit's shape (a benefit with a "culture" is served only to requests of that culture):
 *   {"<contactDomain>": {"<email>": [{"customerBenefitId", "title", "subtitle", "description",
 *                                     "termsAndConditions", "imageUrl", "discountType", "culture"}]}}
 * A token that no account holds, or a JWT past its exp, is answered 401, an account of another
 * contact domain 404 with code 714 (user not found). LoginRoutes issues and refreshes the tokens and
 * keeps passwords, sign-up, password reset and log-out on the same accounts.
 */
package standin.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import standin.backend.Backend.Companion.error
import standin.backend.Backend.Companion.json

object UsersRoutes {

    const val ACCOUNTS_FILE = "accounts"
    const val BENEFITS_FILE = "benefits"

    /** The mobile backend's code for a user it does not know (UsersDataProviderExceptionFactory). */
    const val USER_NOT_FOUND = "714"

    fun register(backend: Backend) {
        backend.route("GET", "mobilebackend/{contactDomain}/users/self") { call ->
            signedIn(backend.data, call) { account ->
                json(mapOf("data" to mapOf("id" to account.get("id").asLong, "email" to account.get("email").asString)))
            }
        }
        backend.route("GET", "mobilebackend/{contactDomain}/users/benefits/self") { call ->
            signedIn(backend.data, call) { account ->
                val culture = call.query("culture")
                val benefits = backend.data.read(BENEFITS_FILE)?.asJsonObject
                    ?.get(call.params.getValue("contactDomain"))?.asJsonObject
                    ?.get(account.get("email").asString)?.asJsonArray ?: JsonArray()
                val served = JsonArray()
                benefits.map { it.asJsonObject.deepCopy() }
                    .filter { benefit -> benefit.remove("culture")?.takeUnless { it.isJsonNull }?.asString.let { it == null || it.equals(culture, ignoreCase = true) } }
                    .forEach { served.add(it) }
                json(JsonObject().apply { add("data", served) })
            }
        }
    }

    /** The account holding the token of "Authorization: Bearer <token>" (unexpired), or null. */
    fun accountOf(data: DataFiles, authorization: String?): JsonObject? {
        val parts = authorization?.trim()?.split(' ')?.filter { it.isNotEmpty() }
        if (parts?.size != 2 || !parts[0].equals("Bearer", ignoreCase = true) || LoginRoutes.expired(parts[1])) return null
        return data.read(ACCOUNTS_FILE)?.asJsonArray?.map { it.asJsonObject }
            ?.firstOrNull { account -> account.get("tokens")?.asJsonArray?.any { it.asString == parts[1] } == true }
    }

    /** Answers with answer(account) for the signed-in account of the path's contact domain, else with the error. */
    fun signedIn(data: DataFiles, call: Backend.Call, answer: (JsonObject) -> MockResponse): MockResponse {
        val account = accountOf(data, call.header("Authorization"))
            ?: return error(401, "unauthorized", "No account holds this token")
        val contactDomain = call.params.getValue("contactDomain")
        if (account.get("contactDomain")?.asString != contactDomain) {
            return error(404, USER_NOT_FOUND, "No such user in $contactDomain")
        }
        return answer(account)
    }
}
