/*
 * Part of the backend stand-in (Backend.kt): the identity server's token and account endpoints,
 * called by login's LoginApiManager, and the mobile backend's log-out:
 *   POST identity/connect/token, a form with "Authorization: Basic <client>" (refused without a
 *   client), by grant_type, each answered in LoginApiResponse's shape (access_token, expires_in,
 *   token_type Bearer, refresh_token):
 *     sundio_password (username, password, tenant, scope): logs an account of the tenant in;
 *     auto_sign_in (token, scope): logs in with an auto sign-in token (used once), which also
 *       verifies the account, since only its mailbox or its reset got the token;
 *     refresh_token (refresh_token): a new access token, the refresh token being replaced;
 *   refused with 400 and "error" (LoginDataProviderExceptionFactory): invalid_credentials (no such
 *   account, or a wrong password), blocked (the identity server's block of the caller's IP address,
 *   here an account with "ipBlocked": true), not_verified, weak_password (a stored password that misses the
 *   requirements: it must be reset first), invalid_grant (an unknown, used or expired token),
 *   invalid_client, unsupported_grant_type.
 *   POST identity/{tenant}/accounts/register, {email, password}: a new unverified account and its
 *     verification mail; SignUpApiResponse, resultCode Success or UserAlreadyExists; a weak
 *     password 400 with code 601.
 *   POST identity/{tenant}/tokens, {email, type: ResetPassword, sendEmail, culture}: mails a reset
 *     token; an email without account 404 with code 301.
 *   PATCH identity/{tenant}/accounts?token=&generateAutoSignInToken=, {newPassword}: sets the
 *     password of the reset token's account (the token used once) and ends its sessions; answers
 *     ResetPasswordApiResponse, with an autoSignInToken when asked; an unknown, used or expired
 *     token 401, a weak password 400 with code 601.
 *   POST mobilebackend/{contactDomain}/users/self/logout, {installationId, notificationId,
 *     applicationId, platform} (ApiLogoutRequest): ends the session of the bearer token (that
 *     access token and the refresh token issued with it) and removes from devices.json
 *     (DevicesRoutes) the account's device of that contact domain that the body names: the one with
 *     its push token (notificationId), since registering sends the installation id with an
 *     "Android-" prefix and logging out sends it bare; SuccessApiResponse.
 * A password is weak unless it has 8 characters or more, an upper case and a lower case letter and
 * a digit (the requirements the app lists, login_password_requirements).
 * Tenants: sign-up names the catalog.contactDomain, the other calls catalog.contactDomainApi; an
 * account's contactDomain is the contactDomainApi, to which configurations.json turns a
 * catalog.contactDomain.
 * An access token is a JWT (HS256 with this stand-in's key) with the claims sub (account id),
 * email, scope, iat, exp and jti; it lives one hour (UsersRoutes.accountOf refuses it afterwards).
 * Data: accounts.json (UsersRoutes), each account here with "password" and "verified" (absent:
 * true), and, written here, "tokens" and "sessions": [{"refreshToken", "accessToken", "scope"}].
 * login-tokens.json, written here: the one-time tokens issued, those a mail carried ("mailed":
 * true, as the verification of a sign-up and a reset token) and those a reset answers:
 *   [{"type": "AutoSignIn"|"ResetPassword", "contactDomain", "email", "token", "expires" (epoch s),
 *     "mailed", "culture"}]
 * A reset token lives 24 hours, an auto sign-in token 7 days.
 */
package standin.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import okhttp3.mockwebserver.MockResponse
import standin.backend.Backend.Companion.error
import standin.backend.Backend.Companion.json

object LoginRoutes {

    const val TOKENS_FILE = "login-tokens"

    const val ACCESS_TOKEN_SECONDS = 3600L
    private const val RESET_TOKEN_SECONDS = 24 * 3600L
    private const val AUTO_SIGN_IN_TOKEN_SECONDS = 7 * 24 * 3600L

    private const val RESET_PASSWORD = "ResetPassword"
    private const val AUTO_SIGN_IN = "AutoSignIn"

    /** The codes the app's error factories read (LoginDataProvider, LoginDataProviderExceptionFactory). */
    private const val INVALID_CREDENTIALS = "invalid_credentials"
    private const val NOT_VERIFIED = "not_verified"
    private const val BLOCKED_IP = "blocked"
    private const val WEAK_PASSWORD = "weak_password"
    private const val WEAK_PASSWORD_CODE = "601"
    private const val UNKNOWN_EMAIL_CODE = "301"

    private val random = SecureRandom()
    private val key = SecretKeySpec(ByteArray(32).also { random.nextBytes(it) }, "HmacSHA256")
    private val base64 = Base64.getUrlEncoder().withoutPadding()

    fun register(backend: Backend) {
        backend.route("POST", "identity/connect/token") { call -> token(backend.data, call) }
        backend.route("POST", "identity/{tenant}/accounts/register") { call -> signUp(backend.data, call) }
        backend.route("POST", "identity/{tenant}/tokens") { call -> mailResetToken(backend.data, call) }
        backend.route("PATCH", "identity/{tenant}/accounts") { call -> resetPassword(backend.data, call) }
        backend.route("POST", "mobilebackend/{contactDomain}/users/self/logout") { call ->
            UsersRoutes.signedIn(backend.data, call) { account -> logout(backend.data, account, call) }
        }
    }

    // region Tokens

    /** A signed JWT for the account, expiring at expiresAt (epoch seconds). */
    fun accessToken(account: JsonObject, scope: String, expiresAt: Long): String {
        val header = base64.encodeToString("""{"alg":"HS256","typ":"JWT"}""".toByteArray())
        val claims = JsonObject().apply {
            addProperty("sub", account.get("id").asString)
            addProperty("email", account.get("email").asString)
            addProperty("scope", scope)
            addProperty("iat", now())
            addProperty("exp", expiresAt)
            // Two tokens issued in one second still differ, so a log-out ends one session only.
            addProperty("jti", newToken())
        }
        val payload = base64.encodeToString(claims.toString().toByteArray())
        val signature = Mac.getInstance("HmacSHA256").apply { init(key) }.doFinal("$header.$payload".toByteArray())
        return "$header.$payload.${base64.encodeToString(signature)}"
    }

    /** Whether the token is a JWT whose exp has passed; a token of another form never expires. */
    fun expired(token: String): Boolean {
        val parts = token.split('.')
        if (parts.size != 3) return false
        val exp = try {
            JsonParser.parseString(String(Base64.getUrlDecoder().decode(parts[1]))).asJsonObject.get("exp")?.asLong
        } catch (e: RuntimeException) {
            null
        }
        return exp != null && exp < now()
    }

    private fun token(data: DataFiles, call: Backend.Call): MockResponse = synchronized(data) {
        val client = call.header("Authorization")?.trim()?.split(' ')?.filter { it.isNotEmpty() }
        if (client?.size != 2 || !client[0].equals("Basic", ignoreCase = true)) {
            return error(400, "invalid_client", "invalid_client")
        }
        val form = call.form()
        val accounts = data.read(UsersRoutes.ACCOUNTS_FILE)?.asJsonArray ?: JsonArray()
        val answer = when (form["grant_type"]) {
            "sundio_password" -> passwordGrant(data, accounts, form)
            "auto_sign_in" -> autoSignInGrant(data, accounts, form)
            "refresh_token" -> refreshGrant(accounts, form)
            else -> error(400, "unsupported_grant_type", "unsupported_grant_type")
        }
        data.write(UsersRoutes.ACCOUNTS_FILE, accounts)
        answer
    }

    private fun passwordGrant(data: DataFiles, accounts: JsonArray, form: Map<String, String>): MockResponse {
        val domain = contactDomainApi(data, form["tenant"].orEmpty())
        val account = accountOf(accounts, domain, form["username"].orEmpty())
        return when {
            account?.get("ipBlocked")?.asBoolean == true -> error(400, BLOCKED_IP, BLOCKED_IP)
            account == null || account.get("password")?.asString != form["password"] ->
                error(400, INVALID_CREDENTIALS, INVALID_CREDENTIALS)
            account.get("verified")?.asBoolean == false -> error(400, NOT_VERIFIED, NOT_VERIFIED)
            weak(form["password"].orEmpty()) -> error(400, WEAK_PASSWORD, WEAK_PASSWORD)
            else -> signIn(account, form["scope"].orEmpty())
        }
    }

    private fun autoSignInGrant(data: DataFiles, accounts: JsonArray, form: Map<String, String>): MockResponse {
        val issued = useToken(data, AUTO_SIGN_IN, form["token"].orEmpty())
        val account = issued?.let { accountOf(accounts, it.get("contactDomain").asString, it.get("email").asString) }
            ?: return error(400, "invalid_grant", "invalid_grant")
        account.addProperty("verified", true)
        return signIn(account, form["scope"].orEmpty())
    }

    private fun refreshGrant(accounts: JsonArray, form: Map<String, String>): MockResponse {
        val refreshToken = form["refresh_token"].orEmpty()
        for (account in accounts.map { it.asJsonObject }) {
            val session = sessions(account).map { it.asJsonObject }.firstOrNull { it.get("refreshToken").asString == refreshToken }
            if (session != null) {
                sessions(account).remove(session)
                return signIn(account, session.get("scope").asString)
            }
        }
        return error(400, "invalid_grant", "invalid_grant")
    }

    /** Issues an access token and a refresh token to the account (to be written back by the caller). */
    private fun signIn(account: JsonObject, scope: String): MockResponse {
        val accessToken = accessToken(account, scope, now() + ACCESS_TOKEN_SECONDS)
        val refreshToken = newToken()
        val tokens = account.get("tokens")?.asJsonArray ?: JsonArray().also { account.add("tokens", it) }
        tokens.removeAll { expired(it.asString) }
        tokens.add(accessToken)
        sessions(account).add(JsonObject().apply {
            addProperty("refreshToken", refreshToken)
            addProperty("accessToken", accessToken)
            addProperty("scope", scope)
        })
        return json(mapOf("access_token" to accessToken, "expires_in" to ACCESS_TOKEN_SECONDS, "token_type" to "Bearer", "refresh_token" to refreshToken))
    }

    private fun logout(data: DataFiles, signedIn: JsonObject, call: Backend.Call): MockResponse = synchronized(data) {
        val accessToken = call.header("Authorization")!!.trim().split(' ').last()
        val accounts = data.read(UsersRoutes.ACCOUNTS_FILE)!!.asJsonArray
        val account = accounts.map { it.asJsonObject }.first { it.get("id") == signedIn.get("id") }
        account.get("tokens").asJsonArray.removeAll { it.asString == accessToken }
        sessions(account).removeAll { it.asJsonObject.get("accessToken").asString == accessToken }
        data.write(UsersRoutes.ACCOUNTS_FILE, accounts)
        val pushToken = call.body().get("notificationId")?.takeUnless { it.isJsonNull }?.asString
        if (pushToken != null) {
            DevicesRoutes.unregister(data, call.params.getValue("contactDomain"), account.get("email").asString, pushToken)
        }
        json(mapOf("data" to mapOf("success" to true)))
    }

    // endregion

    // region Accounts

    private fun signUp(data: DataFiles, call: Backend.Call): MockResponse = synchronized(data) {
        val body = call.body()
        val email = body.get("email")?.asString?.trim().orEmpty()
        val password = body.get("password")?.asString.orEmpty()
        val domain = contactDomainApi(data, call.params.getValue("tenant"))
        val accounts = data.read(UsersRoutes.ACCOUNTS_FILE)?.asJsonArray ?: JsonArray()
        when {
            !email.contains('@') -> error(400, "invalid_email", "An email address is required")
            weak(password) -> error(400, WEAK_PASSWORD_CODE, WEAK_PASSWORD)
            accountOf(accounts, domain, email) != null -> json(mapOf("data" to mapOf("resultCode" to "UserAlreadyExists")))
            else -> {
                accounts.add(JsonObject().apply {
                    addProperty("id", (accounts.maxOfOrNull { it.asJsonObject.get("id").asLong } ?: 0L) + 1)
                    addProperty("contactDomain", domain)
                    addProperty("email", email)
                    addProperty("password", password)
                    addProperty("verified", false)
                    add("tokens", JsonArray())
                })
                data.write(UsersRoutes.ACCOUNTS_FILE, accounts)
                issueToken(data, AUTO_SIGN_IN, domain, email, mailed = true, culture = null)
                json(mapOf("data" to mapOf("resultCode" to "Success")))
            }
        }
    }

    private fun mailResetToken(data: DataFiles, call: Backend.Call): MockResponse = synchronized(data) {
        val body = call.body()
        val email = body.get("email")?.asString?.trim().orEmpty()
        val domain = contactDomainApi(data, call.params.getValue("tenant"))
        val accounts = data.read(UsersRoutes.ACCOUNTS_FILE)?.asJsonArray ?: JsonArray()
        when {
            body.get("type")?.asString != RESET_PASSWORD -> error(400, "invalid_type", "Only ResetPassword tokens are issued")
            accountOf(accounts, domain, email) == null -> error(404, UNKNOWN_EMAIL_CODE, "No account with this email")
            else -> {
                issueToken(data, RESET_PASSWORD, domain, email, mailed = true, culture = body.get("culture")?.asString)
                json(JsonObject())
            }
        }
    }

    private fun resetPassword(data: DataFiles, call: Backend.Call): MockResponse = synchronized(data) {
        val newPassword = call.body().get("newPassword")?.asString.orEmpty()
        val domain = contactDomainApi(data, call.params.getValue("tenant"))
        val accounts = data.read(UsersRoutes.ACCOUNTS_FILE)?.asJsonArray ?: JsonArray()
        val token = call.query("token").orEmpty()
        val issued = readTokens(data).map { it.asJsonObject }.firstOrNull { it.get("type").asString == RESET_PASSWORD && it.get("token").asString == token }
        val account = issued?.takeIf { it.get("expires").asLong >= now() && it.get("contactDomain").asString == domain }
            ?.let { accountOf(accounts, domain, it.get("email").asString) }
        when {
            account == null -> error(401, "invalid_token", "Unknown or expired token")
            weak(newPassword) -> error(400, WEAK_PASSWORD_CODE, WEAK_PASSWORD)
            else -> {
                useToken(data, RESET_PASSWORD, token)
                account.addProperty("password", newPassword)
                // A new password ends every session of the account.
                account.add("tokens", JsonArray())
                account.add("sessions", JsonArray())
                data.write(UsersRoutes.ACCOUNTS_FILE, accounts)
                val autoSignInToken = if (call.query("generateAutoSignInToken") == "true") {
                    issueToken(data, AUTO_SIGN_IN, domain, account.get("email").asString, mailed = false, culture = null)
                } else null
                json(JsonObject().apply { add("data", JsonObject().apply { addProperty("autoSignInToken", autoSignInToken) }) })
            }
        }
    }

    /** The account of the contact domain (a contactDomainApi) with this email, ignoring case. */
    private fun accountOf(accounts: JsonArray, contactDomain: String, email: String): JsonObject? =
        accounts.map { it.asJsonObject }.firstOrNull {
            it.get("contactDomain")?.asString == contactDomain && it.get("email")?.asString.equals(email.trim(), ignoreCase = true)
        }

    private fun sessions(account: JsonObject): JsonArray =
        account.get("sessions")?.asJsonArray ?: JsonArray().also { account.add("sessions", it) }

    /** The contactDomainApi of the configuration whose catalog.contactDomain is the tenant; else the tenant itself. */
    private fun contactDomainApi(data: DataFiles, tenant: String): String =
        data.read("configurations")?.asJsonObject?.entrySet()
            ?.flatMap { (_, configurations) -> configurations.asJsonArray.map { it.asJsonObject } }
            ?.firstOrNull { it.get("catalog.contactDomain")?.asString == tenant }
            ?.get("catalog.contactDomainApi")?.asString ?: tenant

    private fun weak(password: String): Boolean =
        password.length < 8 || password.none { it.isUpperCase() } || password.none { it.isLowerCase() } || password.none { it.isDigit() }

    // endregion

    // region One-time tokens

    private fun readTokens(data: DataFiles): JsonArray = data.read(TOKENS_FILE)?.asJsonArray ?: JsonArray()

    private fun issueToken(data: DataFiles, type: String, contactDomain: String, email: String, mailed: Boolean, culture: String?): String {
        val token = newToken()
        val tokens = readTokens(data)
        tokens.add(JsonObject().apply {
            addProperty("type", type)
            addProperty("contactDomain", contactDomain)
            addProperty("email", email)
            addProperty("token", token)
            addProperty("expires", now() + if (type == RESET_PASSWORD) RESET_TOKEN_SECONDS else AUTO_SIGN_IN_TOKEN_SECONDS)
            addProperty("mailed", mailed)
            culture?.let { addProperty("culture", it) }
        })
        data.write(TOKENS_FILE, tokens)
        return token
    }

    /** Removes the token of that type if it is issued and unexpired, returning it; else null. */
    private fun useToken(data: DataFiles, type: String, token: String): JsonObject? {
        val tokens = readTokens(data)
        val issued = tokens.map { it.asJsonObject }.firstOrNull { it.get("type").asString == type && it.get("token").asString == token }
            ?: return null
        tokens.remove(issued)
        data.write(TOKENS_FILE, tokens)
        return issued.takeIf { it.get("expires").asLong >= now() }
    }

    private fun newToken(): String = base64.encodeToString(ByteArray(24).also { random.nextBytes(it) })

    private fun now(): Long = System.currentTimeMillis() / 1000

    // endregion
}
