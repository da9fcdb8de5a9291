package com.alsavex.elizawashere

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import com.alsavex.myportal.PreferencesLoggedInChecker
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The account's jobs: the splash, log-in, sign-up, forgotten and reset passwords, links, log-out. */
class AccountTest : ElizaAppTest() {

    /** A fresh process: no access token nor forced log-out kept from an earlier test's application. */
    @After
    fun unpublishAppStatus() = FirebaseRemoteConfig.clearValues()

    private fun accounts(): List<JsonObject> = backend.data.read("accounts")!!.asJsonArray.map { it.asJsonObject }

    private fun account(email: String) = accounts().first { it.get("email").asString == email }

    private fun tokens() = backend.data.read("login-tokens")?.asJsonArray?.map { it.asJsonObject }.orEmpty()

    private fun openLogIn(): String {
        start()
        return play("click:quickSearchFragmentToolbar", "click:My bookings", "click:loginButton")
    }

    // region Jobs

    @Test
    fun theSplashOffersARetryWhenTheConfigurationsCannotBeLoadedAndGoesOnOnceTheyLoad() {
        val configurations = backend.data.read("configurations")!!
        backend.data.write("configurations", JsonObject())
        val splash = start()
        assertShows(splash, "We could not load the app settings.", "\"Retry\"")

        backend.data.write("configurations", configurations)
        val menu = play("click:Retry")
        assertEquals(MENU_ACTIVITY, activityOf(menu))
        assertEquals("QuickSearchFragment", fragmentsOf(menu))
    }

    @Test
    fun aUserLogsInWithCountryEmailAndPasswordAndReachesTheirBookings() {
        openLogIn()
        play("click:selectedCountryButton", "click:Netherlands")
        val menu = play("type:emailEdit=anna@example.nl", "type:passwordEdit=Welcome123", "click:loginButton")
        assertEquals(MENU_ACTIVITY, activityOf(menu))
        assertShows(menu, "\"Holiday voucher\"", "\"10% off your next holiday\"")
        assertEquals(1, account("anna@example.nl").getAsJsonArray("sessions").size())
        // the user is kept: the menu offers to log out, and the app opens on the bookings again
        assertShows(play("click:mdsNavigationBar"), "\"Log out\"")
        repeat(5) { if (activityOf(device.screen("back")) != null) device.play("back") }
        assertEquals("BookingsListFragment", fragmentsOf(start()))
    }

    @Test
    fun aNewUserSignsUpAndIsAskedToConfirmTheirEmail() {
        openLogIn()
        val screen = play("click:signUpLinkText", "type:emailEdit=bob@example.nl", "type:passwordEdit=Secret123x", "click:signUpButton")
        assertShows(screen, "\"Check your inbox\"", "We sent an email to bob@example.nl.")
        val bob = account("bob@example.nl")
        assertEquals("EZNL", bob.get("contactDomain").asString)
        assertEquals(false, bob.get("verified").asBoolean)
        assertTrue(tokens().any { it.get("type").asString == "AutoSignIn" && it.get("email").asString == "bob@example.nl" && it.get("mailed").asBoolean })
    }

    @Test
    fun aForgottenPasswordMailsAResetLinkToTheTypedAddress() {
        openLogIn()
        val screen = play("click:forgotPasswordText", "type:emailEdit=anna@example.nl", "click:forgotPasswordButton")
        assertShows(screen, "We sent you an email with a link to set a new password.")
        val mailed = tokens().single()
        assertEquals(listOf("ResetPassword", "anna@example.nl", "EZNL"), listOf("type", "email", "contactDomain").map { mailed.get(it).asString })
    }

    @Test
    fun theResetLinkSetsANewPasswordAndLogsTheUserIn() {
        openLogIn()
        play("click:forgotPasswordText", "type:emailEdit=anna@example.nl", "click:forgotPasswordButton")
        val token = tokens().single().get("token").asString
        val reset = play("link:https://www.travelsite-nl.example/mijn-eliza/wachtwoord-instellen?token=$token")
        assertEquals("ResetPasswordFragment", fragmentsOf(reset))

        val menu = play("type:newPasswordEdit=Summer2024x", "click:resetPasswordButton")
        assertEquals("Summer2024x", account("anna@example.nl").get("password").asString)
        assertEquals(MENU_ACTIVITY, activityOf(menu))
        assertShows(menu, "\"Holiday voucher\"")
    }

    @Test
    fun theLinkOfTheSignUpMailConfirmsTheAccountAndLogsTheUserIn() {
        openLogIn()
        play("click:signUpLinkText", "type:emailEdit=bob@example.nl", "type:passwordEdit=Secret123x", "click:signUpButton")
        val token = tokens().single().get("token").asString
        val menu = play("link:https://www.travelsite-nl.example/login?asit=$token")
        assertEquals(MENU_ACTIVITY, activityOf(menu))
        val bob = account("bob@example.nl")
        assertEquals(true, bob.get("verified").asBoolean)
        assertEquals(1, bob.getAsJsonArray("sessions").size())
        assertShows(play("click:quickSearchFragmentToolbar"), "\"Log out\"")
    }

    // endregion

    // region Rules

    @Test
    fun aBlockedAppClosesAndAnUpdateIsAskedOfAnOldVersion() {
        FirebaseRemoteConfig.setValue("status", "access denied")
        assertShows(start(), "Dialog:", "The app is not available at the moment.")
        assertShows(play("click:Got it"), "The app is closed")

        FirebaseRemoteConfig.clearValues()
        FirebaseRemoteConfig.setValue("status", "must update")
        val store = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.alsavex.elizawashere"))
        shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(store, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.android.vending"; name = "Store" }
        })
        assertShows(start(), "\"Update required\"", "A new version of the app is available.")
        assertShows(play("click:Update"), "play.google.com/store/apps/details?id=com.alsavex.elizawashere", "The app is closed")
    }

    @Test
    fun theLinkOfAnAlreadyVerifiedAccountLeadsToTheLogInScreen() {
        start()
        assertShows(play("link:https://www.travelsite-nl.example/login?asit=used&msg=alreadyverified"), "\"Account already verified\"")
        val login = play("click:Got it")
        assertEquals("LoginFragment", fragmentsOf(login))
        assertShows(login, "\"Welcome back\"")
    }

    @Test
    fun logInIsRefusedWithTheReason() {
        val all = backend.data.read("accounts")!!.asJsonArray
        fun add(email: String, password: String, field: String) = all.add(JsonObject().apply {
            addProperty("id", all.size() + 1); addProperty("contactDomain", "EZNL"); addProperty("email", email)
            addProperty("password", password); addProperty(field, field == "ipBlocked")
        })
        add("bob@example.nl", "Secret123x", "verified")
        add("carl@example.nl", "Secret123x", "ipBlocked")
        add("dora@example.nl", "secret", "verified")
        all.last().asJsonObject.addProperty("verified", true)
        backend.data.write("accounts", all)
        openLogIn()
        fun logIn(email: String, password: String) = play("type:emailEdit=$email", "type:passwordEdit=$password", "click:loginButton")
            .also { if (it.contains("Dialog:")) play("click:Got it") }

        assertShows(logIn("anna@example.nl", "Welcome124"), "The email address or the password is not correct.")
        assertShows(logIn("nobody@example.nl", "Welcome123"), "The email address or the password is not correct.")
        assertShows(logIn("bob@example.nl", "Secret123x"), "Your account is not confirmed yet.")
        assertShows(logIn("carl@example.nl", "Secret123x"), "Logging in from this network is blocked for now.")
        assertShows(logIn("dora@example.nl", "secret"), "Your password no longer meets our requirements.")
        assertTrue(accounts().all { it.getAsJsonArray("sessions")?.size() ?: 0 == 0 })
    }

    @Test
    fun anEmptyOrMalformedEmailIsCaughtBeforeAnyCall() {
        openLogIn()
        val calls = backend.requestCount
        // with no email the log-in button does nothing
        val empty = play("type:passwordEdit=Welcome123", "click:loginButton")
        assertEquals("LoginFragment", fragmentsOf(empty))
        assertShows(play("type:emailEdit=anna.example.nl", "click:loginButton"), "\"Enter a valid email address, such as name@example.com.\" #errorText")
        assertEquals(calls, backend.requestCount)
    }

    @Test
    fun signUpWithAnExistingAccountIsRefused() {
        openLogIn()
        val screen = play("click:signUpLinkText", "type:emailEdit=anna@example.nl", "type:passwordEdit=Secret123x", "click:signUpButton")
        assertShows(screen, "\"Account already exists\"")
        assertEquals(1, accounts().size)
    }

    @Test
    fun anExpiredResetLinkIsRefused() {
        backend.data.write("login-tokens", listOf(mapOf(
            "type" to "ResetPassword", "contactDomain" to "EZNL", "email" to "anna@example.nl", "token" to "old", "expires" to 1, "mailed" to true
        )))
        start()
        play("link:https://www.travelsite-nl.example/mijn-eliza/wachtwoord-instellen?token=old")
        assertShows(play("type:newPasswordEdit=Summer2024x", "click:resetPasswordButton"), "\"Link expired\"")
        assertEquals("Welcome123", account("anna@example.nl").get("password").asString)
    }

    @Test
    @Config(qualifiers = "w411dp-h1600dp") // a tall screen: the booking shows below the vouchers and benefits
    fun anAccessTokenTheBackendRefusesIsRefreshed() {
        logIn()
        val session = account("anna@example.nl").getAsJsonArray("sessions").single().asJsonObject
        endSessions(alsoRefresh = false)
        assertEquals("BookingOverviewFragment [BookingTimelinePreviewFragment]", fragmentsOf(play("click:Hotel Cala Blava")))
        val refreshed = account("anna@example.nl").getAsJsonArray("sessions").single().asJsonObject
        assertTrue(refreshed.get("refreshToken") != session.get("refreshToken"))
    }

    @Test
    @Config(qualifiers = "w411dp-h1600dp")
    fun aSessionThatCannotBeRefreshedLogsTheUserOut() {
        logIn()
        val checker = PreferencesLoggedInChecker(RuntimeEnvironment.getApplication())
        assertTrue(checker.isUserLoggedIn())
        endSessions(alsoRefresh = true)
        val screen = play("click:Hotel Cala Blava")
        assertEquals("QuickSearchFragment", fragmentsOf(screen))
        assertTrue(!checker.isUserLoggedIn())
        assertTrue(!play("click:quickSearchFragmentToolbar").contains("\"Log out\""))
    }

    // endregion

    /** The backend forgets the access tokens it issued (and with alsoRefresh the refresh tokens too). */
    private fun endSessions(alsoRefresh: Boolean) {
        val all = backend.data.read("accounts")!!.asJsonArray
        all.forEach { account ->
            account.asJsonObject.add("tokens", JsonArray())
            if (alsoRefresh) account.asJsonObject.add("sessions", JsonArray())
        }
        backend.data.write("accounts", all)
    }
}
