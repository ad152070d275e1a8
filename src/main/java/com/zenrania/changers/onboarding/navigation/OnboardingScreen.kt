/*
 * Lists the onboarding steps that the router switches on and routes between.
 */
package com.zenrania.changers.onboarding.navigation

enum class OnboardingScreen {
    SPLASH,
    WELCOME,
    JOIN_B2B,
    REGISTER,
    LOGIN,
    GOOGLE_FIT_PROMPT,
    STEP_COUNTER_PROMPT,
    MOTION_TAG_PROMPT,
    TEAM_SETTINGS,
    ALL_SET_UP,
    HOME,
}
