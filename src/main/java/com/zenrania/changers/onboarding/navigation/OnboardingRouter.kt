/*
 * Decides the next onboarding screen from the current one and returns an Intent for it. route
 * switches on the caller's screen and hands off to one resolver per step. Those resolvers read
 * login, setup and tracking flags from the status reader, plus build and edition checks. The
 * chosen screen and the passed data then go to the intent factory. The router keeps no state of
 * its own between calls.
 */
package com.zenrania.changers.onboarding.navigation

import android.content.Intent
import com.zenrania.changers.BuildConfig
import com.zenrania.changers.presentation.onboarding.flow.UserInput
import com.zenrania.changers.shared.AppLogger
import com.zenrania.changers.shared.BrandChecks

class OnboardingRouter(
        private val intentFactory: IntentFactory,
        private val statusReader: OnboardingStatusReader
) {

    fun route(
            currentScreen: ScreenProvider,
            userInput: UserInput? = null,
            data: List<Any> = emptyList()
    ): Intent {
        AppLogger.logRaw(AppLogger.getTag(this), "current screen: ${currentScreen.currentScreen}, user input: $userInput")
        // The when has no else, so adding an OnboardingScreen value forces a new branch here at
        // compile time.
        val nextScreen =
                when (currentScreen.currentScreen) {
                    OnboardingScreen.SPLASH -> resolveAfterSplash()
                    OnboardingScreen.WELCOME -> resolveAfterWelcome(userInput)
                    OnboardingScreen.JOIN_B2B -> resolveJoinB2b(userInput)
                    OnboardingScreen.REGISTER -> resolveAfterRegister()
                    OnboardingScreen.LOGIN -> resolveAfterLogin()
                    OnboardingScreen.GOOGLE_FIT_PROMPT -> resolveAfterStepPrompts()
                    OnboardingScreen.STEP_COUNTER_PROMPT -> resolveAfterStepPrompts()
                    OnboardingScreen.TEAM_SETTINGS -> resolveAfterTeamSettings()
                    OnboardingScreen.MOTION_TAG_PROMPT -> resolveAfterSolvaRenPrompt()
                    OnboardingScreen.ALL_SET_UP -> resolveAfterAllSetUp()
                    // HOME routes to itself, so calling route from home yields a HOME Intent
                    // again.
                    OnboardingScreen.HOME -> OnboardingScreen.HOME
                }
        AppLogger.logRaw(AppLogger.getTag(this), "next screen: $nextScreen")
        return intentFactory.createIntent(nextScreen, data)
    }

    /**
     * Runs after the motion tag prompt. A team goes first when organisations are supported, city
     * and regional editions then finish at home, and every other edition sees the all-set-up
     * screen.
     */
    private fun resolveAfterSolvaRenPrompt(): OnboardingScreen =
            when {
                BuildConfig.SUPPORTS_ORGANISATIONS && statusReader.hasTeam
                -> OnboardingScreen.TEAM_SETTINGS
                BrandChecks.isCityEdition || BrandChecks.isRegionalEdition
                -> OnboardingScreen.HOME
                else
                -> OnboardingScreen.ALL_SET_UP
            }

    private fun resolveAfterSplash(): OnboardingScreen {
        AppLogger.logRaw(AppLogger.getTag(this), "Onboarding finished? ${statusReader.isOnboardingFinished}. Authenticated? ${statusReader.isAuthenticated}")
        // Example: authenticated and finished gives HOME, and finished but signed out gives LOGIN.
        // Any case where onboarding is unfinished gives WELCOME, whatever the login state.
        return when {
            statusReader.isAuthenticated && statusReader.isOnboardingFinished
            -> OnboardingScreen.HOME
            !statusReader.isAuthenticated && statusReader.isOnboardingFinished
            -> OnboardingScreen.LOGIN
            else
            -> OnboardingScreen.WELCOME
        }
    }

    private fun resolveAfterAllSetUp(): OnboardingScreen {
        // Only city and regional editions go on to check tracking; every other edition lands on
        // HOME.
        if (!(BrandChecks.isCityEdition || BrandChecks.isRegionalEdition)) {
            return OnboardingScreen.HOME
        }
        val hasAutoTrack = statusReader.isAutoTrackingEnabled
        val hasGoogleFit = statusReader.isGoogleFitConnected
        val hasPedometer = statusReader.isPedometerEnabled
        AppLogger.logRaw(AppLogger.getTag(statusReader), "Auto tracking? $hasAutoTrack. Google fit? $hasGoogleFit. Pedometer? $hasPedometer.")
        // Priority order is complete setup, then auto tracking, then Google Fit, then pedometer.
        // For example, with Fit connected and the pedometer on but no auto tracking, the result is
        // GOOGLE_FIT_PROMPT.
        return when {
            statusReader.isSetUpComplete()
            -> OnboardingScreen.HOME
            statusReader.isAutoTrackingEnabled
            -> OnboardingScreen.MOTION_TAG_PROMPT
            hasGoogleFit
            -> OnboardingScreen.GOOGLE_FIT_PROMPT
            hasPedometer
            -> OnboardingScreen.STEP_COUNTER_PROMPT
            else
            -> OnboardingScreen.HOME
        }
    }

    private fun resolveAfterTeamSettings(): OnboardingScreen =
            when {
                statusReader.isOnboardingFinished
                -> OnboardingScreen.HOME
                BrandChecks.isCityEdition || BrandChecks.isRegionalEdition
                -> OnboardingScreen.HOME
                else
                -> OnboardingScreen.ALL_SET_UP
            }

    /**
     * Shared by both step prompts. An unlinked motion tag sends the user to that prompt, whose
     * resolver then checks team, edition and all-set-up in the same order as the rest of this
     * when.
     */
    private fun resolveAfterStepPrompts(): OnboardingScreen =
            when {
                statusReader.isOnboardingFinished
                -> OnboardingScreen.HOME
                !statusReader.isSolvaRenLinked
                -> OnboardingScreen.MOTION_TAG_PROMPT
                BuildConfig.SUPPORTS_ORGANISATIONS && statusReader.hasTeam
                -> OnboardingScreen.TEAM_SETTINGS
                BrandChecks.isCityEdition || BrandChecks.isRegionalEdition
                -> OnboardingScreen.HOME
                else
                -> OnboardingScreen.ALL_SET_UP
            }

    // Every choice on the welcome screen leads to registration
    private fun resolveAfterWelcome(userInput: UserInput?): OnboardingScreen =
            OnboardingScreen.REGISTER

    /**
     * The user input is not read, and joining leads to registration just as the welcome screen
     * does.
     */
    private fun resolveJoinB2b(userInput: UserInput?): OnboardingScreen = OnboardingScreen.REGISTER

    /**
     * Only the city edition gets ALL_SET_UP here. Regional editions follow the tracking checks,
     * with Google Fit taking precedence over the pedometer.
     */
    private fun resolveAfterRegister(): OnboardingScreen =
            when {
                BrandChecks.isCityEdition
                -> OnboardingScreen.ALL_SET_UP
                statusReader.isGoogleFitConnected
                -> OnboardingScreen.GOOGLE_FIT_PROMPT
                statusReader.isPedometerEnabled
                -> OnboardingScreen.STEP_COUNTER_PROMPT
                else
                -> OnboardingScreen.HOME
            }

    private fun resolveAfterLogin(): OnboardingScreen {
        val hasAutoTrack = statusReader.isAutoTrackingEnabled
        val hasGoogleFit = statusReader.isGoogleFitConnected
        val hasPedometer = statusReader.isPedometerEnabled
        AppLogger.logRaw(AppLogger.getTag(statusReader), "Auto tracking? $hasAutoTrack. Google fit? $hasGoogleFit. Pedometer? $hasPedometer.")
        return when {
            // The V3 check comes before the plain city check, so V3 builds defer to the all-set-up
            // resolver instead of always showing ALL_SET_UP. That resolver returns HOME unless the
            // build is a city or regional edition.
            BrandChecks.isCityEditionV3
            -> resolveAfterAllSetUp()
            BrandChecks.isCityEdition
            -> OnboardingScreen.ALL_SET_UP
            statusReader.isSetUpComplete()
            -> OnboardingScreen.HOME
            statusReader.isAutoTrackingEnabled
            -> OnboardingScreen.MOTION_TAG_PROMPT
            hasGoogleFit
            -> OnboardingScreen.GOOGLE_FIT_PROMPT
            hasPedometer
            -> OnboardingScreen.STEP_COUNTER_PROMPT
            else
            -> OnboardingScreen.HOME
        }
    }
}
