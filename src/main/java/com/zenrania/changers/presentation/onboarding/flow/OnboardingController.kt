/*
 * Singleton router that holds the current Onboarding flow and turns a screen plus user input into
 * the Intent for the next screen. intentFor uses a non-blank skipTo tag first. Otherwise it tries
 * each rule in order and then falls back to the screen after the current one. setFlow and
 * resetFlow replace the shared flow.
 */
package com.zenrania.changers.presentation.onboarding.flow

import android.content.Context
import android.content.Intent
import com.zenrania.changers.app.App
import com.zenrania.changers.shared.AppLogger

object OnboardingController : ScreenRouter {
    private var flow: Onboarding = WelcomeOnboardingFlow().getOnboarding()

    //Resolves the intent of the screen that follows the given one
    override fun intentFor(context: Context, screen: Screen, userInput: UserInput): Intent {
        val onboarding = flow
        val nextScreen: OnboardingScreen

        if (userInput.skipTo.isBlank()) {
            for (rule in onboarding.rules) {
                val isSatisfied = rule.isSatisfied(screen, userInput)
                AppLogger.logRaw("OnboardingController", "Rule: $rule | satisfied: $isSatisfied")
                // The first satisfied rule wins and skips the screen-order fallback entirely.
                if (isSatisfied) return rule.nextIntent(context, userInput)
            }
            val index = onboarding.screens.indexOfFirst { it.tag == screen.tag }
            // An unknown tag gives index -1, so getOrNull(0) returns the first screen. On the last
            // screen, index+1 is out of range and last() repeats it. last() throws if screens is
            // empty.
            nextScreen = onboarding.screens.getOrNull(index + 1) ?: onboarding.screens.last()
        } else {
            nextScreen = findScreen(userInput.skipTo)
        }

        AppLogger.logRaw("OnboardingController", "Next Screen ${nextScreen.tag}")

        // Reaching the HOME step marks onboarding finished in prefs before the intent is built.
        if (nextScreen.tag.equals(OnboardingStep.HOME.keyName())) {
            App.prefs.isOnboardingFinished = true
        }
        return nextScreen.makeIntent(context)
    }

    fun getFlow(): Onboarding {
        return flow
    }

    //Find a particular screen by tag
    fun findScreen(tag: String): OnboardingScreen {
        // first throws NoSuchElementException when no screen has the tag, so an unknown skipTo or
        // intentForTag value fails here.
        return flow.screens.first { it.tag == tag }
    }

    //Generate intent for a screen
    fun intentForScreen(
        context: Context, onboardingScreen: OnboardingScreen
    ): Intent {
        return onboardingScreen.makeIntent(context)
    }

    //Generate intent for a screen tag
    fun intentForTag(context: Context, tag: String): Intent {
        return findScreen(tag).makeIntent(context)
    }

    //Resets flow to default
    fun resetFlow() {
        flow = WelcomeOnboardingFlow().getOnboarding()
    }

    //Sets a new flow
    fun setFlow(onboarding: Onboarding) {
        flow = onboarding
    }
}
