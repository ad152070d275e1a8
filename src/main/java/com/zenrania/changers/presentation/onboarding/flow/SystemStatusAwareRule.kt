/*
 * Adapts two lambdas into a Rule. The test checks the screen against the status reader the rule
 * holds, and next builds the following Intent from the context and the user input.
 */
package com.zenrania.changers.presentation.onboarding.flow

import android.content.Context
import android.content.Intent
import com.zenrania.changers.onboarding.navigation.OnboardingStatusReader

data class SystemStatusAwareRule(
    protected val statusReader: OnboardingStatusReader,
    val test: (screen: Screen, statusReader: OnboardingStatusReader) -> Boolean,
    val next: (context: Context, userInput: UserInput) -> Intent
) : Rule {

    override fun isSatisfied(
        screen: Screen,
        userInput: UserInput
    ): Boolean {
        // The user input plays no part here; only the screen and the stored reader decide.
        return test(screen, statusReader)
    }

    override fun nextIntent(
        context: Context,
        userInput: UserInput
    ): Intent {
        return next(context, userInput)
    }

}
