package com.zenrania.changers

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.view.View
import android.widget.EditText
import com.zenrania.changers.account.EntityIdStore
import com.zenrania.changers.presentation.onboarding.flow.OnboardingController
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
    freshProcess()
    val intro = start()
    intro.findViewById<View>(R.id.fragment_intro_loginLink).performClick()
    return logIn(follow(intro), email, password)
}

/**
 * Drops what a new app process starts without and Robolectric keeps across tests (Kotlin objects): the
 * session token cached in EntityIdStore and the onboarding flow OnboardingController built from it.
 */
fun AppRun.freshProcess() {
    EntityIdStore.value = ""
    OnboardingController.resetFlow()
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

