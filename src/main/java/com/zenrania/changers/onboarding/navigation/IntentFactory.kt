/*
 * Turns a target onboarding screen plus optional extra data into an Intent.
 */
package com.zenrania.changers.onboarding.navigation

import android.content.Intent

interface IntentFactory {
    fun createIntent(
            screen: OnboardingScreen, data: List<Any> = emptyList()
    ): Intent
}
