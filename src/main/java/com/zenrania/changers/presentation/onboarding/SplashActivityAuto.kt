/*
 * Splash screen that decides when to leave launch and then hands off to OnboardingController.
 * onCreate resets the session, runs the injected flavor initializer and passes the intent to
 * DeepLinkHandler, then schedules checkAccount after a short delay. Every deep-link outcome also
 * schedules it, and a flag limits it to one run. checkAccount navigates at once when the check is
 * skipped or no account exists. Otherwise it requests an auth token, stores it, schedules sync and
 * navigates, with a five-second timed navigation as a fallback.
 */
package com.zenrania.changers.presentation.onboarding

import android.accounts.AccountManager
import android.accounts.AccountManagerCallback
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.applanga.android.ApplangaCallback
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.app.App
import com.zenrania.changers.preferences.PreferencesService
import com.zenrania.changers.account.EntityIdStore
import com.zenrania.changers.base.BaseTrackingActivity
import com.zenrania.changers.logout.SessionReset
import com.zenrania.changers.presentation.login.LoginAuthenticator
import com.zenrania.changers.presentation.onboarding.flow.OnboardingController
import com.zenrania.changers.presentation.onboarding.flow.OnboardingStep
import com.zenrania.changers.presentation.onboarding.flow.Screen
import com.zenrania.changers.service.sync.SyncWorker
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.DeepLinkHandler
import dagger.hilt.android.AndroidEntryPoint
import java.util.concurrent.TimeUnit
import javax.inject.Inject

@AndroidEntryPoint(BaseTrackingActivity::class)
class SplashActivityAuto : Hilt_SplashActivityAuto() {

    override val topNavSelector = ".prompt"

    @Inject lateinit var flavorInitializer: FlavorInitializer

    /**
     * Set by the first postSplashDelay call, since both onCreate and any DeepLinkListener callback
     * may request the check.
     */
    private var accountCheckScheduled = false

    companion object : Screen {

        /**
         * Delay in milliseconds before checkAccount runs.
         */
        private const val SPLASH_DELAY_MILLIS = 400
        private val TAG = OnboardingStep.SPLASH.keyName()

        override val tag: String get() = TAG

        fun createIntent(context: Context): Intent {
            return Intent(context, SplashActivityAuto::class.java)
        }

    }

    /**
     * All four deep-link outcomes end the same way, by scheduling the account check.
     */
    private val navigationCallback = object : DeepLinkHandler.DeepLinkListener {
        override fun onFailure() {
            postSplashDelay()
        }

        override fun onAlreadyLoggedIn() {
            postSplashDelay()
        }

        override fun onDismissed() {
            postSplashDelay()
        }

        override fun onRefereeRegistered() {
            postSplashDelay()
        }
    }

    override fun onBackPressed() {
        // Drops the pending account check and the timed navigation, so that leaving the splash
        // does not start the next screen.
        mainHandler.removeCallbacksAndMessages(null)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splashscreen_activity)

        SessionReset.get(this)

        initFlavor()
        processIntent()
        // The check can also be posted from the deep-link listener. postSplashDelay schedules it
        // only once per screen.
        postSplashDelay()
    }

    override fun onStart() {
        super.onStart()
        AppLogger.logRaw(AppLogger.getTag(this), "HIT SPLASH SCREEN.")
    }

    // Private API ///////////////////////////////////////////////////////

    private fun initFlavor() {
        flavorInitializer.initialize(this)
    }

    private fun postSplashDelay() {
        if (accountCheckScheduled) return
        accountCheckScheduled = true
        mainHandler.postDelayed({ checkAccount() }, SPLASH_DELAY_MILLIS.toLong())
    }

    private fun processIntent() {
        DeepLinkHandler(this).handleIntent(navigationCallback, intent)
    }

    private fun checkAccount() {

        val isAccountCheckSkipped = PreferencesService(this).isAccountCheckSkipped
        // When the preference says to skip, navigation happens at once and no token is requested.
        if(isAccountCheckSkipped){
            navigateToNext()
            return
        }

        val account = LoginAuthenticator.AccountHelper

        if (!account.hasAccounts()) {
            navigateToNext()
            return
        }

        AppLogger.logRaw(AppLogger.getTag(this), "has accounts.")

        try {
            val splashTimeout = TimeUnit.SECONDS.toMillis(5)
            // we'll go to next screen anyway after 5 seconds.
            mainHandler.postDelayed({ navigateToNext()  }, splashTimeout)
            // The translation refresh runs alongside the token request; TranslationsListener only
            // logs its result to analytics.
            Applanga.update(TranslationsListener)
            account.requestAuthToken(this, AccountManagerCallback<Bundle> { future ->

                AppLogger.logRaw(AppLogger.getTag(this), "got future.")

                try {
                    // AccountManagerFuture.getResult can throw, for example when the request was
                    // cancelled or failed; the catch logs the exception and finally still
                    // navigates.
                    val bundle = future.result
                    val authToken = bundle.getString(AccountManager.KEY_AUTHTOKEN)

                    // Set the access token.
                    if (authToken != null) {
                        // A missing token leaves EntityIdStore unchanged, yet sync is still
                        // scheduled below.
                        EntityIdStore.value = authToken
                    }

                    runSync()
                    AppLogger.logRaw(AppLogger.getTag(this), "no exception.")

                } catch (e: Exception) {
                    AppLogger.logException(AppLogger.getTag(this), e)
                } finally {
                    AppLogger.logRaw(AppLogger.getTag(this), "go to next screen.")
                    navigateToNext()
                }
            })
        }
        catch(e: IllegalArgumentException){
            // An IllegalArgumentException from this block navigates at once, and navigateToNext
            // also removes the five-second fallback that was already posted.
            AppLogger.logRaw(AppLogger.getTag(this), "Account is null.")
            navigateToNext()
        }
    }

    private fun runSync() {
        SyncWorker.scheduleSync()
    }

    private fun navigateToNext() {

        AppLogger.logRaw(AppLogger.getTag(this), "nextScreen")

        // Companion is passed as the current Screen, and its tag is the SPLASH step key.
        startActivity(OnboardingController.intentFor(this, Companion))
        finish()
        overridePendingTransition(R.anim.slide_in_right,
            R.anim.slide_out_left)
        AppLogger.logRaw(AppLogger.getTag(this), "nextScreen done")
        // Whichever path navigates first clears the remaining posted callbacks, such as the
        // five-second fallback after a token arrives.
        mainHandler.removeCallbacksAndMessages(null)

    }

    object TranslationsListener : ApplangaCallback {
        /** Call back when a translations table has been loaded.  */
        override fun onLocalizeFinished(success: Boolean) {
            if(!success) {
                App.analytics.logEvent("translations", "translations.failure")
            } else {
                App.analytics.logEvent("translations", "translations.success")
            }
        }
    }

    override fun attachBaseContext(base: Context) {
        // Wrapping the base context routes this activity's resource lookups through Applanga.
        super.attachBaseContext( Applanga.wrap(base) )
    }
}
