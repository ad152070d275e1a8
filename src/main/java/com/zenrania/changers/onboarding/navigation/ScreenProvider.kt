/*
 * Reports the caller's current onboarding screen, from which the router picks the next.
 */
package com.zenrania.changers.onboarding.navigation

interface ScreenProvider {

    val currentScreen: OnboardingScreen
}
