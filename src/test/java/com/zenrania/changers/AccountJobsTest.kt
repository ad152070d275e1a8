/*
 * Drives account journeys end to end under Robolectric: each test starts the app at its launcher
 * or from an intent through AppRun, fills and clicks real views, runs the main looper with
 * AppRun.idle, and follows the activities each screen starts with AppRun.follow. State is shared
 * with the backend in AppRun.server: tests seed users and organisations through its accounts store
 * first, then check its records and the device's AccountManager after the flow. Because that
 * server lives for the whole JVM, tests use fresh e-mails and reset anything global they change.
 * Screens pass through AppRun.draw, which writes PNGs and fails the test on drawing faults.
 */
package com.zenrania.changers

import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import androidx.fragment.app.FragmentActivity
import com.google.android.material.textfield.TextInputLayout
import com.zenrania.changers.app.App
import com.zenrania.changers.presentation.login.LoginAuthenticator
import com.zenrania.changers.view.challenge.ChallengeSettingsActivity
import com.zenrania.changers.view.challenge.ChallengeSettingsFragment
import com.zenrania.changers.view.home.HomeActivity
import com.zenrania.changers.view.login.AccountDeletedPromptActivity
import com.zenrania.changers.view.login.LoggedOutPromptActivity
import com.zenrania.changers.view.login.LoginActivity
import com.zenrania.changers.view.login.ResetPasswordActivity
import com.zenrania.changers.view.onboarding.IntroScreenActivity
import com.zenrania.changers.view.onboarding.JoinB2bChallengeActivity
import com.zenrania.changers.view.profile.ProfileActivity
import com.zenrania.changers.view.settings.MoreScreenActivity
import com.zenrania.changers.view.shared.SelectOptionDialog
import com.zenrania.changers.view.versionfiveupgrade.ForceUpgradeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.GraphicsMode.Mode.NATIVE
import org.xmlpull.v1.XmlPullParser

/** Jobs 1-9 (start, onboarding, login, register, reset, join, teams, log out / delete, forced upgrade) run from the launcher. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(NATIVE)
class AccountJobsTest {

    /**
     * A getter rather than a stored value, so the first read starts the backend lazily; after that
     * every test in this JVM reads the same server object.
     */
    private val accounts get() = AppRun.server.accounts

    /**
     * Runs before every test, so each one begins from AppRun.freshProcess() instead of the
     * previous test's app state; startShowsTheIntro depends on this, since
     * signedInUserStartsAtHome shows that a stored account makes the launcher skip the intro.
     */
    @Before
    fun newProcess() = AppRun.freshProcess()

    /**
     * Clicks the intro's login link, then follow idles and launches each newly started activity,
     * up to five hops, and returns the last one, which the callers treat as LoginActivity.
     */
    private fun loginScreen(): Activity {
        val intro = AppRun.start()
        intro.findViewById<View>(R.id.fragment_intro_loginLink).performClick()
        return AppRun.follow(intro)
    }

    /**
     * Fills the registration form that appears once registerChip is clicked; the privacy checkbox
     * is toggled with performClick, so a second call on the same screen unchecks it unless
     * isChecked is reset first, as registrationRefusesAWeakPasswordAndAUsedEmail does.
     */
    private fun register(login: Activity, email: String, password: String = "Secret123") {
        login.findViewById<EditText>(R.id.register_first_name_edit_text).setText("Ada")
        login.findViewById<EditText>(R.id.register_last_name_edit_text).setText("Lovelace")
        login.findViewById<EditText>(R.id.register_email_edit_text).setText(email)
        login.findViewById<EditText>(R.id.register_password_edit_text).setText(password)
        login.findViewById<EditText>(R.id.register_password_confirmation_edit_text).setText(password)
        login.findViewById<CheckBox>(R.id.registration_privacy_terms_checkbox).performClick()
        // This only clicks; the caller has to idle or follow so that the server call and any
        // navigation can complete.
        login.findViewById<View>(R.id.register_button).performClick()
    }

    @Test
    fun startShowsTheIntro() {
        val intro = AppRun.start()
        assertTrue(intro is IntroScreenActivity)
        assertTrue(AppRun.texts(intro).contains("Welcome to changers"))
        // draw idles one second, renders the window into a bitmap and writes
        // target/screens/intro.png; an exception while drawing fails the test here.
        AppRun.draw(intro, "intro")
    }

    @Test
    fun logInStoresTheAccountAndGoesHome() {
        val email = uniqueEmail()
        val home = AppRun.signIn(email)
        assertTrue(home is HomeActivity)
        val account = LoginAuthenticator.findAccount(home)!!
        assertEquals(email, account.name)
        // The token stored with the account must equal the one the backend issued for this user,
        // under the token type the app uses when it adds the account.
        assertEquals(accounts.user(email)!!["token"].asString, AccountManager.get(home).peekAuthToken(account, "Full access"))
        // A phone's AccountManager keeps an account only of a type that the app's authenticator service declares.
        val service = home.packageManager.queryIntentServices(Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT), PackageManager.GET_META_DATA).single().serviceInfo
        // loadXmlMetaData returns a parser positioned at the start of the document; advancing to
        // the first START_TAG lands on the authenticator element, whose attributes are read next.
        val declared = service.loadXmlMetaData(home.packageManager, AccountManager.AUTHENTICATOR_META_DATA_NAME).apply { while (next() != XmlPullParser.START_TAG) continue }
        // Attributes in Android metadata XML live in the android namespace, so the lookup needs
        // the full namespace URI rather than the android: prefix.
        assertEquals(account.type, declared.getAttributeValue("http://schemas.android.com/apk/res/android", "accountType"))
    }

    @Test
    fun wrongPasswordShowsItsError() {
        val email = uniqueEmail()
        accounts.addUser(email, "Secret123", "Test", "User")
        // logIn returns the activity shown after the attempt; remaining on LoginActivity is the
        // expected result for a rejected password.
        val login = AppRun.logIn(loginScreen(), email, "Wrong1234")
        assertTrue(login is LoginActivity)
        assertEquals(login.getString(R.string.login_wrong_password), login.findViewById<TextInputLayout>(R.id.login_password_layout).error)
        assertFalse(LoginAuthenticator.hasAccounts())
        // No fragment tagged progress_dialog may be left, so the loading dialog has to be
        // dismissed on the error path as well.
        assertNull((login as FragmentActivity).supportFragmentManager.findFragmentByTag("progress_dialog"))
    }

    @Test
    fun registerThenLogIn() {
        val email = uniqueEmail("new")
        val login = loginScreen()
        login.findViewById<View>(R.id.registerChip).performClick()
        AppRun.draw(login, "register")
        register(login, email)
        val home = AppRun.followWhenStarted(login)
        assertTrue(home is HomeActivity)
        // accounts.user returns null for an unknown e-mail, so the !! fails loudly if registration
        // never reached the server; the first name proves the form's field was sent.
        assertEquals("Ada", accounts.user(email)!!["firstname"].asString)
        assertEquals(email, LoginAuthenticator.findAccount(home)!!.name)
    }

    @Test
    fun resetPassword() {
        val email = uniqueEmail()
        accounts.addUser(email, "Secret123", "Test", "User")
        val login = loginScreen()
        login.findViewById<View>(R.id.login_forgot_password).performClick()
        val reset = AppRun.follow(login)
        assertTrue(reset is ResetPasswordActivity)
        AppRun.draw(reset, "reset_password")
        reset.findViewById<EditText>(R.id.fragment_resetPassword_email).setText(email)
        reset.findViewById<View>(R.id.fragment_resetPassword_resetButton).performClick()
        // Three seconds means 30 rounds of a 20 ms sleep plus 100 ms of looper time, which gives
        // the background reset request time to return before the sent screen is drawn.
        AppRun.idle(3)
        AppRun.draw(reset, "reset_email_sent")
        assertTrue(accounts.resetRequests.contains(email))
    }

    @Test
    fun onboardingJoinsByPassphraseThenRegisters() {
        // The passphrase acme-go typed below is what has to match this organisation;
        // addOrganisation returns its id, which is compared with the new user's organisation_id at
        // the end.
        val organisation = accounts.addOrganisation("Acme", "acme-go", "acme.example")
        val intro = AppRun.start()
        intro.findViewById<View>(R.id.fragment_intro_positiveButton).performClick()
        val join = AppRun.follow(intro)
        assertTrue(join is JoinB2bChallengeActivity)
        AppRun.draw(join, "join_b2b")
        join.findViewById<EditText>(R.id.join_b2b_edit_text).setText("acme-go")
        join.findViewById<View>(R.id.join_b2b_take_part_button).performClick()
        val login = AppRun.followWhenStarted(join)
        assertTrue(login is LoginActivity)
        val email = uniqueEmail("member")
        register(login, email)
        assertTrue(AppRun.followWhenStarted(login) is HomeActivity)
        assertEquals(organisation, accounts.user(email)!!["organisation_id"].asLong)
    }

    @Test
    fun joinChallengeByOrganisationEmail() {
        // This organisation has no passphrase, only a mail domain, so the join must match on the
        // e-mail's domain; the nanoTime part keeps the address new while keeping that domain.
        val organisation = accounts.addOrganisation("Mailco", null, "mailco.example")
        val intro = AppRun.start()
        intro.findViewById<View>(R.id.fragment_intro_positiveButton).performClick()
        val join = AppRun.follow(intro)
        val email = "ada${System.nanoTime()}@mailco.example"
        join.findViewById<EditText>(R.id.join_b2b_edit_text).setText(email)
        join.findViewById<View>(R.id.join_b2b_take_part_button).performClick()
        val login = AppRun.followWhenStarted(join)
        // The join screen hands the typed e-mail on, so the registration form must arrive already
        // filled with it.
        assertEquals(email, login.findViewById<EditText>(R.id.register_email_edit_text).text.toString())
        register(login, email)
        assertTrue(AppRun.followWhenStarted(login) is HomeActivity)
        assertEquals(organisation, accounts.user(email)!!["organisation_id"].asLong)
    }

    @Test
    fun chooseTeamThenLeaveTheChallengeThenJoinAnotherFromMore() {
        val organisation = accounts.addOrganisation("Teamco", "teamco-go", null)
        // Three team types are created, matching the three rows asserted below; the first type's
        // teams are Sales, then Research.
        val teamType = AppRun.server.challenges.createTeamType(organisation, "Department", "Sales", "Research")
        AppRun.server.challenges.createTeamType(organisation, "Site", "Berlin", "Vienna")
        AppRun.server.challenges.createTeamType(organisation, "Floor", "First", "Second")
        // Index 1 of the first type's teams array is Research, the second name passed above; its
        // id is the value the user's teams must hold after the choice.
        val research = AppRun.server.challenges.teamTypes.first { it["id"].asLong == teamType }
            .getAsJsonArray("teams")[1].asJsonObject["id"].asLong
        val email = uniqueEmail("team")
        val home = AppRun.signIn(email, organisation = organisation)
        val settings = AppRun.launch(ChallengeSettingsActivity.createIntent(home)) as FragmentActivity
        AppRun.idle(3)
        // Every team type has its row, and Continue and Leave are laid out below them.
        AppRun.draw(settings, "challenge_settings")
        val rows = settings.findViewById<ViewGroup>(R.id.fragment_challengeSettingsWithTeams_layout)
        assertEquals(3, rows.childCount)
        // A height above zero shows that each row was laid out, which the draw above forces by
        // idling and drawing at the window's size.
        assertTrue((0 until 3).all { rows.getChildAt(it).height > 0 })
        assertTrue(settings.findViewById<View>(R.id.fragment_challengeSettingsWithTeams_leaveButton).height > 0)
        // findViewById returns the first matching view in the tree, so this opens the picker of
        // the first team type's row, Department.
        settings.findViewById<View>(R.id.item_challengeTeamSettings_spinner).performClick()
        AppRun.idle()
        val fragment = settings.supportFragmentManager.fragments.filterIsInstance<ChallengeSettingsFragment>().single()
        val picker = fragment.childFragmentManager.fragments.filterIsInstance<SelectOptionDialog>().single()
        // The assertion below expects list position 2 to select Research, the second team, so the
        // picker's list carries one entry ahead of the teams.
        picker.requireView().findViewById<ListView>(R.id.select_list).let { it.performItemClick(it, 2, 2L) }
        settings.findViewById<View>(R.id.fragment_challengeSettingsWithTeams_continueButton).performClick()
        AppRun.idle(3)
        // Only Research is saved: the two team types left unchosen add no team ids.
        assertEquals(listOf(research), accounts.user(email)!!.getAsJsonArray("teams").map { it.asLong })
        assertTrue(settings.isFinishing)

        val again = AppRun.launch(ChallengeSettingsActivity.createIntent(home))
        AppRun.idle(3)
        again.findViewById<View>(R.id.fragment_challengeSettingsWithTeams_leaveButton).performClick()
        AppRun.idle(3)
        // Leaving keeps organisation_id on the server record and sets it to 0; reading a missing
        // member here would throw instead of comparing.
        assertEquals(0L, accounts.user(email)!!["organisation_id"].asLong)

        // Without a challenge, More, my teams joins another one by its passphrase; its teams follow.
        val next = accounts.addOrganisation("Nextco", "nextco-go", null)
        val myTeams = joinFromMyTeams(again, "nextco-go")
        assertEquals(next, accounts.user(email)!!["organisation_id"].asLong)
        // Joining from My teams by passphrase must bring up the team settings fragment on that
        // same screen.
        assertTrue(myTeams.supportFragmentManager.fragments.any { it is ChallengeSettingsFragment })

        // Leaving that one, the company e-mail joins a third: after the confirmation its teams show, and again in My teams.
        val mailco = accounts.addOrganisation("Thirdco", null, "thirdco.example")
        // One team type with two teams, so exactly one row is expected on both screens checked at
        // the end.
        AppRun.server.challenges.createTeamType(mailco, "Site", "Graz", "Linz")
        myTeams.findViewById<View>(R.id.fragment_challengeSettingsWithTeams_leaveButton).performClick()
        AppRun.idle(3)
        // The e-mail's domain matches Thirdco; unlike the passphrase join, this path shows a
        // confirmation dialog that has to be accepted before the join is saved.
        val byMail = joinFromMyTeams(myTeams, "ada@thirdco.example")
        AppRun.confirmDialog()
        AppRun.idle(3)
        assertEquals(mailco, accounts.user(email)!!["organisation_id"].asLong)
        // Checks both the My teams screen that just joined and a newly launched settings screen,
        // so the team rows must appear in place and after a relaunch.
        for (shown in listOf(byMail, AppRun.launch(ChallengeSettingsActivity.createIntent(home)).also { AppRun.idle(3) })) {
            assertEquals(1, shown.findViewById<ViewGroup>(R.id.fragment_challengeSettingsWithTeams_layout).childCount)
        }
    }

    /** More, my teams, without a challenge: the join form, filled and sent. */
    private fun joinFromMyTeams(from: Activity, credentials: String): FragmentActivity {
        // More is launched directly by intent; launch refuses any activity the manifest does not
        // declare.
        val more = AppRun.launch(Intent(from, MoreScreenActivity::class.java))
        more.findViewById<View>(R.id.fragmentMore_myTeamsOption).performClick()
        // One hop only, so follow stops at the activity the option starts instead of following any
        // further starts from it.
        val myTeams = AppRun.follow(more, 1) as FragmentActivity
        AppRun.draw(myTeams, "join_challenge")
        myTeams.findViewById<EditText>(R.id.fragment_joinChallenge_credentialsEditText).setText(credentials)
        myTeams.findViewById<View>(R.id.fragment_joinChallenge_joinButton).performClick()
        AppRun.idle(3)
        return myTeams
    }

    @Test
    fun logOut() {
        val email = uniqueEmail()
        val profile = confirmedFromProfile(email, R.id.profileFragment_logout)
        // Logging out removes the token from the server's user record while the user stays, unlike
        // deleteAccount, where the whole record goes.
        assertFalse(accounts.user(email)!!.has("token"))
        assertFalse(LoginAuthenticator.hasAccounts())
        // The prompt intent is only recorded by Robolectric; it is launched separately below so
        // that it can be drawn.
        val prompt = startedAnywhere(profile)!!
        assertEquals(LoggedOutPromptActivity::class.java.name, prompt.component?.className)
        AppRun.draw(AppRun.launch(prompt), "logged_out")
    }

    @Test
    fun deleteAccount() {
        val email = uniqueEmail()
        val profile = confirmedFromProfile(email, R.id.profileFragment_deleteAccount)
        assertNull(accounts.user(email))
        assertFalse(LoginAuthenticator.hasAccounts())
        val prompt = startedAnywhere(profile)!!
        assertEquals(AccountDeletedPromptActivity::class.java.name, prompt.component?.className)
        AppRun.draw(AppRun.launch(prompt), "account_deleted")
    }

    @Test
    fun outdatedAppIsForcedToUpgradeAndStaysSo() {
        val email = uniqueEmail()
        accounts.addUser(email, "Secret123", "Test", "User")
        // Makes the server require build 6000; the finally block sets the requirement back to 0 so
        // later tests, which share this server, are not forced to upgrade.
        accounts.requireAppBuild(6000)
        try {
            val shown = AppRun.logIn(loginScreen(), email, "Secret123")
            assertTrue(shown is ForceUpgradeActivity)
            AppRun.draw(shown, "force_upgrade")
        } finally {
            accounts.requireAppBuild(0)
        }
        // The stored requirement is checked against 5036 rather than 6000, so any stored value at
        // or above that bound passes.
        assertTrue(App.prefs.versionNeedingUpgrade >= 5036)
        // The server no longer requires any build here, so reaching the upgrade screen again shows
        // that the stored requirement, not a fresh server answer, decides.
        assertTrue(AppRun.start() is ForceUpgradeActivity)
    }

    // Rules the jobs rest on.

    @Test
    fun registrationRefusesAWeakPasswordAndAUsedEmail() {
        val login = loginScreen()
        login.findViewById<View>(R.id.registerChip).performClick()
        val weak = uniqueEmail("weak")
        // abcdefg1 has eight characters and a digit, yet it must be refused as weak, and no
        // account may be created for it.
        register(login, weak, "abcdefg1")
        AppRun.idle()
        assertEquals(login.getString(R.string.register_password_weak), login.findViewById<TextInputLayout>(R.id.register_password_layout).error)
        assertNull(accounts.user(weak))

        val used = uniqueEmail("used")
        accounts.addUser(used, "Secret123", "Test", "User")
        // Unchecked first because register clicks the checkbox, which would otherwise toggle it
        // off.
        login.findViewById<CheckBox>(R.id.registration_privacy_terms_checkbox).isChecked = false
        register(login, used)
        AppRun.idle(3)
        assertEquals(login.getString(R.string.register_email_in_use), login.findViewById<TextInputLayout>(R.id.register_email_layout).error)
    }

    @Test
    fun unknownPassphraseFindsNoChallenge() {
        val intro = AppRun.start()
        intro.findViewById<View>(R.id.fragment_intro_positiveButton).performClick()
        val join = AppRun.follow(intro)
        join.findViewById<EditText>(R.id.join_b2b_edit_text).setText("no-such-phrase")
        join.findViewById<View>(R.id.join_b2b_take_part_button).performClick()
        AppRun.idle(3)
        // No activity may have been started: an unknown passphrase keeps the user on the join
        // screen with an error on its field.
        assertNull(shadowOf(join).peekNextStartedActivity())
        assertEquals(join.getString(R.string.join_challenge_no_such_challenge_title), join.findViewById<TextInputLayout>(R.id.join_b2b_edit_text_layout).error)
    }

    @Test
    fun signedInUserStartsAtHome() {
        AppRun.signIn()
        assertTrue(AppRun.start() is HomeActivity)
    }

    /** Signs in, opens the profile, presses the option and confirms its dialog; returns the profile screen. */
    private fun confirmedFromProfile(email: String, option: Int): Activity {
        val profile = AppRun.launch(ProfileActivity.createIntent(AppRun.signIn(email)))
        AppRun.idle(3)
        profile.findViewById<View>(option).performClick()
        // A short idle after the click lets the dialog be created before confirmDialog reads
        // ShadowDialog.getLatestDialog.
        AppRun.idle()
        AppRun.confirmDialog()
        AppRun.idle(3)
        return profile
    }

    /**
     * The next screen may be started from the activity or from the application context, so both
     * shadows are checked; nextStartedActivity consumes the intent it returns.
     */
    private fun startedAnywhere(activity: Activity) =
        shadowOf(activity).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
}
