/*
 * Builds the onboarding flow. Each screen property pairs an OnboardingStep key with a factory that
 * turns a Context into the Intent for one activity. The init block registers some of those screens
 * in order, choosing them from build flags and the status reader's answers at construction time.
 * Routing rules are registered after the screens. They check the current screen's tag, plus the
 * pressed button or the sign-in and set-up state, to jump straight to a chosen screen. Several
 * rules call OnboardingController to look up a screen by tag or to get an intent relative to one.
 */
package com.zenrania.changers.presentation.onboarding.flow

import android.content.Context
import android.content.Intent
import com.zenrania.changers.BuildConfig
import com.zenrania.changers.onboarding.navigation.OnboardingStatusReader
import com.zenrania.changers.presentation.onboarding.EnableSolvaRenActivity
import com.zenrania.changers.presentation.onboarding.SplashActivityAuto
import com.zenrania.changers.shared.BrandChecks
import com.zenrania.changers.view.challenge.ChallengeSettingsActivity
import com.zenrania.changers.view.home.HomeActivity
import com.zenrania.changers.view.kudos.OrganisationDetailsActivity
import com.zenrania.changers.view.login.LoginActivity
import com.zenrania.changers.view.onboarding.AllSetUpActivity
import com.zenrania.changers.view.onboarding.CarpoolingPromptActivity
import com.zenrania.changers.view.settings.CarpoolingActivity
import com.zenrania.changers.view.settings.FuelTypeActivity
import com.zenrania.changers.view.stepcounter.GoogleFitPromptActivity
import com.zenrania.changers.view.stepcounter.StepCounterPromptActivity

/**
 * The status reader is queried once in init to pick which screens exist, and each
 * SystemStatusAwareRule also receives it for its state tests.
 */
class OnboardingFlow(val statusReader: OnboardingStatusReader) : Onboarding.Builder() {
    /**
     * Added last in init, after every optional screen; it is also the target of loginRoute and
     * splashReadyRoute.
     */
    val homeScreen = OnboardingScreen(OnboardingStep.HOME.keyName()) { c ->
        HomeActivity.intentFor(c, finishOnBack = false)
    }

    val loginScreen = OnboardingScreen(OnboardingStep.LOGIN.keyName()) { c ->
        LoginActivity.createIntentWithoutEmail(c, isRegister = false)
    }

    /**
     * Reached from the carpooling prompt: its intent is built directly on accept, or the screen is
     * passed to the controller on decline.
     */
    val carPoolingScreen: OnboardingScreen =
        OnboardingScreen(OnboardingStep.CAR_POOLING.keyName()) { c ->
            CarpoolingActivity.createIntent(c, isOnboarding = true)
        }

    val challengeSettingsScreen: OnboardingScreen =
        OnboardingScreen(OnboardingStep.CHALLENGE_SETTINGS.keyName()) { c ->
            ChallengeSettingsActivity.createIntent(c)
        }

    val googleFitScreen = OnboardingScreen(OnboardingStep.GOOGLE_FIT.keyName()) { c ->
        GoogleFitPromptActivity.createIntent(c)
    }

    val solvaRenScreen = OnboardingScreen(OnboardingStep.MOTION_TAG.keyName()) { c ->
        EnableSolvaRenActivity.createIntent(c)
    }

    val fuelTypeScreen = OnboardingScreen(OnboardingStep.FUEL_TYPE.keyName()) { c ->
        FuelTypeActivity.createIntent(c, isOnboarding = true)
    }

    val carPoolingPromptScreen = OnboardingScreen(OnboardingStep.CAR_POOLING_PROMPT.keyName()) { c ->
        CarpoolingPromptActivity.createIntent(c)
    }

    val allSetUpScreen = OnboardingScreen(OnboardingStep.ALL_SET_UP.keyName()) { c ->
        AllSetUpActivity.createIntent(c)
    }

    /**
     * Matches only on the carpooling prompt screen and only for the buttons "positive" and
     * "negative"; any other button value leaves the rule unsatisfied.
     */
    val carPoolingPromptRouter: Rule = object :
        Rule {
        override fun isSatisfied(screen: Screen, userInput: UserInput): Boolean {
            val isCarPoolingAccepted = screen.tag == OnboardingStep.CAR_POOLING_PROMPT.keyName() &&
                    userInput.button == "positive"
            val isCarPoolingDeclined = screen.tag == OnboardingStep.CAR_POOLING_PROMPT.keyName() &&
                    userInput.button == "negative"
            return isCarPoolingAccepted || isCarPoolingDeclined
        }

        override fun nextIntent(context: Context, userInput: UserInput): Intent {
            // Accepting opens the carpooling settings screen itself through makeIntent. Any other
            // button, which isSatisfied limits to "negative", hands carPoolingScreen to the
            // controller instead, the same way splashPendingRoute passes the login screen.
            return when (userInput.button) {
                "positive" -> {
                    carPoolingScreen.makeIntent(context)
                }
                else -> OnboardingController.intentFor(context, carPoolingScreen)
            }
        }
    }

    /**
     * Fires on either the login or the register screen once the state reports signed in, and asks
     * the controller for the screen tagged HOME.
     */
    val loginRoute = SystemStatusAwareRule(
        statusReader,
        test = { screen, state ->
            (screen.tag == OnboardingStep.LOGIN.keyName() || screen.tag == OnboardingStep.REGISTER.keyName()) &&
                    state.isSignedIn()
        },
        next = { context, _ ->
            OnboardingController
                .intentForTag(context, tag = OnboardingStep.HOME.keyName())
        }
    )

    /**
     * Signed in and set up: skips all remaining onboarding and builds the home screen's intent
     * directly.
     */
    val splashReadyRoute = SystemStatusAwareRule(
        statusReader,
        test = { screen, state ->
            screen.tag == OnboardingStep.SPLASH.keyName() && state.isSignedIn() && state.isSetUpComplete()
        },
        next = { context, _ ->
            OnboardingController.findScreen(OnboardingStep.HOME.keyName()).makeIntent(context)
        }
    )

    /**
     * Signed out but set up: builds the login screen's intent directly, not through the controller.
     */
    val splashIncompleteRoute = SystemStatusAwareRule(
        statusReader,
        test = { screen, state ->
            screen.tag == OnboardingStep.SPLASH.keyName() && !state.isSignedIn() && state.isSetUpComplete()
        },
        next = { context, _ ->
            OnboardingController.findScreen(OnboardingStep.LOGIN.keyName()).makeIntent(context)
        }
    )

    /**
     * Signed in but not set up: goes on from the login screen through the controller (loginRoute).
     */
    val splashPendingRoute = SystemStatusAwareRule(
        statusReader,
        test = { screen, state ->
            screen.tag == OnboardingStep.SPLASH.keyName() && state.isSignedIn() && !state.isSetUpComplete()
        },
        next = { context, _ ->
            OnboardingController
                .intentFor(context, screen = OnboardingController.findScreen(OnboardingStep.LOGIN.keyName()))
        }
    )

    init {
        /**
         * Screens are added depending on the build flags
         * and the system status, then the routing rules
         */
        addScreen(OnboardingScreen(OnboardingStep.SPLASH.keyName()) { context ->
            SplashActivityAuto.createIntent(context)
        })

        addScreen(OnboardingScreen(OnboardingStep.REGISTER.keyName()) { context ->
            LoginActivity.createIntentWithoutEmail(context, isRegister = true)
        })

        addScreen(loginScreen)

        // Challenge settings need both the build flag and the organisation setting; with either
        // one off, the screen is left out.
        if (BuildConfig.SUPPORTS_ORGANISATIONS) {
            if (statusReader.isOrganisationEnabled()) {
                addScreen(challengeSettingsScreen)
            }
        }

        if (!BrandChecks.isCustomBranding()) {
            addScreen(allSetUpScreen)
        }

        // The details screen is placed by the ALL_SET_UP tag, and its own tag is a plain string
        // rather than an OnboardingStep key.
        if (statusReader.hasOrganisation()) {
            insertScreenAfter(
                OnboardingStep.ALL_SET_UP.keyName(),
                OnboardingScreen("ORGANISATION_DETAILS") { context ->
                    OrganisationDetailsActivity.createIntent(context)
                })
        }

        if (!statusReader.hasSolvaRenSetUp()) {
            addScreen(solvaRenScreen)
        }

        // Google Fit takes priority: the step counter prompt is added only when fitness is not set
        // up and Google Fit is not needed.
        if (!statusReader.isFitnessSetUp()) {
            if (statusReader.needsGoogleFit()) {
                addScreen(googleFitScreen)
            } else if (statusReader.needsStepCounter()) {
                addScreen(OnboardingScreen(OnboardingStep.STEP_COUNTER.keyName()) { context ->
                    StepCounterPromptActivity.createIntent(context)
                })
            }
        }

        if (BuildConfig.CAR_FUEL_SETTINGS_ENABLED) {
            if (BuildConfig.CAR_FUEL_SETTINGS_IN_ONBOARD) {
                if (!statusReader.hasFuelTypeSetUp()) {
                    addScreen(fuelTypeScreen)
                }

                // The prompt and settings screens are added as a pair, prompt first, so the
                // router's carPoolingScreen is present whenever the prompt is.
                if (!statusReader.hasCarPoolingSetUp()) {
                    addScreen(carPoolingPromptScreen)
                    addScreen(carPoolingScreen)
                }

                // The router is registered whenever both fuel flags are on, even if the carpooling
                // screens were skipped; its test can only match while the prompt screen is
                // current.
                addRule(carPoolingPromptRouter)
            }
        }

        // Always added, after every optional screen.
        addScreen(homeScreen)

        // The three splash rules cover every sign-in and set-up combination except signed out and
        // not set up, for which none of them matches. Their tests exclude each other, and
        // loginRoute tests different tags, so the order of these addRule calls does not change
        // which rule matches.
        addRule(splashReadyRoute)

        addRule(splashIncompleteRoute)
        addRule(splashPendingRoute)

        addRule(loginRoute)
    }
}
