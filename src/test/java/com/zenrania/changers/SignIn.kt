package com.zenrania.changers

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.view.View
import android.widget.EditText
import com.zenrania.changers.account.EntityIdStore
import com.zenrania.changers.app.App
import com.zenrania.changers.data.couchbase.profile.ProfileDocumentMapper
import com.zenrania.changers.presentation.onboarding.flow.OnboardingController
import com.zenrania.changers.view.shared.BaseFragment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAccountManager
import java.util.concurrent.atomic.AtomicInteger

private val accountsMade = AtomicInteger()

/** An e-mail address no other test of this JVM uses. */
fun uniqueEmail(name: String = "user"): String = "$name${accountsMade.incrementAndGet()}-${System.nanoTime()}@example.org"

/**
 * Seeds an account on the backend replacement (a member of the organisation given, see
 * server.accounts.addOrganisation) and logs in as its user does: from the launcher to the intro
 * screen, its login link, the login form. Returns the activity shown after login.
 */
fun AppRun.signIn(email: String = uniqueEmail(), password: String = "Secret123", organisation: Long = 0): Activity {
    server.accounts.addUser(email, password, "Test", "User").addProperty("organisation_id", organisation)
    return logInFromStart(email, password)
}

/** Logs an account the backend replacement holds in from the launcher: intro, login link, login form. */
fun AppRun.logInFromStart(email: String, password: String = "Secret123"): Activity {
    freshProcess()
    val intro = start()
    // nor the profile an earlier test's user left in the local store
    ProfileDocumentMapper(App.database).clear()
    intro.findViewById<View>(R.id.fragment_intro_loginLink).performClick()
    return logIn(follow(intro), email, password)
}

/**
 * Drops what a new app process starts without and Robolectric keeps across tests (Kotlin objects and
 * statics): the session token cached in EntityIdStore, the onboarding flow OnboardingController built
 * from it, and the repositories BaseFragment shares (bound to an earlier test's database).
 */
fun AppRun.freshProcess() {
    EntityIdStore.value = ""
    OnboardingController.resetFlow()
    for (name in listOf("sharedGroupRepository", "sharedProfileRepository")) {
        BaseFragment::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
    }
}

/** Fills and sends the login form of the LoginActivity shown; returns the activity shown next (the login screen if none). */
fun AppRun.logIn(login: Activity, email: String, password: String): Activity {
    login.findViewById<EditText>(R.id.login_email_edit_text).setText(email)
    login.findViewById<EditText>(R.id.login_password_edit_text).setText(password)
    login.findViewById<View>(R.id.login_button).performClick()
    return followWhenStarted(login)
}

/** Waits (up to the given time) until the activity starts another, then follows it. */
fun AppRun.followWhenStarted(from: Activity, seconds: Int = 20): Activity {
    repeat(seconds) {
        if (shadowOf(from).peekNextStartedActivity() != null) return follow(from)
        idle(1)
    }
    return from
}

/**
 * The device's account service as Robolectric keeps it, plus notifyAccountAuthenticated (which the app
 * calls after adding its account; Robolectric's shadow lacks it). Registered in robolectric.properties.
 */
@Implements(AccountManager::class)
class AccountManagerShadow : ShadowAccountManager() {
    @Implementation
    fun notifyAccountAuthenticated(account: Account): Boolean = getAccounts().contains(account)
}

