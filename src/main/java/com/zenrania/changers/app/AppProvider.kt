package com.zenrania.changers.app

import com.zenrania.changers.onboarding.navigation.OnboardingStatusReader

/**
 * Hands out the app-wide reader of the account and onboarding state.
 */
object AppProvider {
    val instance: OnboardingStatusReader = OnboardingStatusReader()
}
