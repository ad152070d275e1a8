/*
 * Lists the onboarding steps, whose constant names are used as screen tags through keyName().
 */
package com.zenrania.changers.presentation.onboarding.flow

@Suppress("unused")
enum class OnboardingStep {
    SPLASH,

    WELCOME,

    REGISTER,

    LOGIN,

    STEP_COUNTER,
    GOOGLE_FIT,

    MOTION_TAG,

    ALL_SET_UP,

    CHALLENGE_SETTINGS,

    FUEL_TYPE,

    CAR_POOLING_PROMPT,
    CAR_POOLING,

    HOME;

    /**
     * Returns the constant's name unchanged, so SPLASH.keyName() gives "SPLASH".
     */
    fun keyName() = name

}
