/*
 * Pairs a screen tag with a function that builds that screen's launch Intent from a Context.
 */
package com.zenrania.changers.presentation.onboarding.flow

import android.content.Context
import android.content.Intent

data class OnboardingScreen (
    override val tag: String,
    val makeIntent: (Context) -> Intent
) : Screen
