/*
 * Adjusts the base flow host for a user without a stored entity id by inserting an intro screen
 * and a join screen after splash. It then registers four rules that route from those screens. The
 * welcome screen's button chooses between the join screen and login. The email returned by the
 * join screen chooses login for an existing account or registration for a new one. All changes go
 * into the shared store before the base onboarding is returned.
 */
package com.zenrania.changers.presentation.onboarding.flow

import android.content.Context
import android.content.Intent
import com.zenrania.changers.account.EntityIdStore
import com.zenrania.changers.presentation.onboarding.flow.OnboardingStep.SPLASH
import com.zenrania.changers.presentation.onboarding.flow.OnboardingStep.WELCOME
import com.zenrania.changers.view.login.LoginActivity
import com.zenrania.changers.view.onboarding.IntroScreenActivity
import com.zenrania.changers.view.onboarding.JoinB2bChallengeActivity

class WelcomeOnboardingFlow : FlowHost() {

    override fun getOnboarding(): Onboarding {
        val sessionApi = EntityIdStore.load()
        // A null or blank id means there is no session, so both screens are inserted; with an id,
        // only the rules are added.
        if (sessionApi == null || sessionApi.isBlank()) {
            store.insertScreenAfter(
                SPLASH.keyName(),
                OnboardingScreen(
                    WELCOME.keyName(),
                    IntroScreenActivity.Companion::createIntent
                )
            )
            // This anchors on WELCOME, which the previous call placed after SPLASH, so the order
            // becomes SPLASH, WELCOME, then the join screen; swapping the two calls would lose
            // that anchor.
            store.insertScreenAfter(
                WELCOME.keyName(),
                OnboardingScreen(
                    JoinB2bChallengeActivity.screenName,
                    JoinB2bChallengeActivity.Companion::createIntent
                )
            )
        }
        // The rules are added on every call, whether or not the screens were inserted.
        store.addRule(welcomeAcceptRule)
        store.addRule(welcomeDeclineRule)
        store.addRule(existingEmailRule)
        store.addRule(newEmailRule)
        return super.getOnboarding()
    }

    val welcomeAcceptRule: Rule = object : Rule {
        override fun isSatisfied(
            screen: Screen,
            userInput: UserInput
        ): Boolean {
            // An unset button reads as an empty string, so it matches neither welcome rule.
            return screen.tag == WELCOME.keyName()
                    && UserInput.POSITIVE == userInput.button
        }

        override fun nextIntent(
            context: Context,
            userInput: UserInput
        ): Intent {
            return JoinB2bChallengeActivity.createIntent(context)
        }
    }

    val welcomeDeclineRule: Rule = object : Rule {
        override fun isSatisfied(
            screen: Screen,
            userInput: UserInput
        ): Boolean {
            return screen.tag == WELCOME.keyName()
                    && UserInput.NEGATIVE == userInput.button
        }

        override fun nextIntent(
            context: Context,
            userInput: UserInput
        ) = LoginActivity.createIntentWithoutEmail(context, isRegister = false)
    }

    val existingEmailRule: Rule = object : Rule {

        override fun isSatisfied(
            screen: Screen,
            userInput: UserInput
        ): Boolean {
            // A missing or blank registered email fails this test, because getString returns an
            // empty string for an absent key.
            return screen.tag == JoinB2bChallengeActivity.screenName
                    && userInput.getString(JoinB2bChallengeActivity.registeredEmailKey).isNotBlank()
        }

        override fun nextIntent(
            context: Context,
            userInput: UserInput
        ) = LoginActivity.createIntent(
            context,
            email = userInput.getString(JoinB2bChallengeActivity.registeredEmailKey),
            isRegister = false
        )

        // This is the label seen when the rule is printed.
        override fun toString(): String {
            return "EXISTING EMAIL FROM JOIN"
        }
    }

    val newEmailRule: Rule = object : Rule {
        override fun isSatisfied(
            screen: Screen,
            userInput: UserInput
        ): Boolean {
            return screen.tag == JoinB2bChallengeActivity.screenName
                    && userInput.getString(JoinB2bChallengeActivity.unregisteredEmailKey).isNotBlank()
        }

        override fun nextIntent(
            context: Context,
            userInput: UserInput
        ) = LoginActivity.createIntent(
            context,
            email = userInput.getString(JoinB2bChallengeActivity.unregisteredEmailKey),
            isRegister = true
        )

        override fun toString(): String {
            return "NEW EMAIL FROM JOIN"
        }
    }
}
