package com.alsavex.elizawashere

import com.alsavex.myportal.modules.login.data.datasource.api.LoginTokenProvider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** The account's jobs: the splash, log-in, sign-up, forgotten and reset passwords, links, log-out. */
class AccountTest : ElizaAppTest() {

    private val loginActivity = "com.alsavex.myportal.modules.login.presentation.activities.LoginActivity"

    /** A fresh process: no access token kept from an earlier test's log-in. */
    @Before
    fun freshProcess() {
        LoginTokenProvider.getInstance(RuntimeEnvironment.getApplication()).clearToken()
    }

    @After
    fun unpublishAppStatus() = FirebaseRemoteConfig.clearValues()

    private fun accounts(): List<JsonObject> = backend.data.read("accounts")!!.asJsonArray.map { it.asJsonObject }

    private fun account(email: String) = accounts().first { it.get("email").asString == email }

    private fun tokens() = backend.data.read("login-tokens")?.asJsonArray?.map { it.asJsonObject }.orEmpty()

    private fun openLogIn(): String {
        start()
        return play("click:quickSearchFragmentToolbar", "click:My bookings", "click:loginButton")
    }

    private fun assertShows(screen: String, vararg texts: String) = texts.forEach { assertTrue(screen, screen.contains(it)) }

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
}
