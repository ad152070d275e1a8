/*
 * Contract for resolving the Intent that follows a screen, given optional user input.
 */
package com.zenrania.changers.presentation.onboarding.flow

import android.content.Context
import android.content.Intent

interface ScreenRouter {
    fun intentFor(context: Context, screen: Screen, userInput: UserInput = UserInput()): Intent
}
