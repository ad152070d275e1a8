/*
 * Flow rule contract: isSatisfied tests a screen and input, and nextIntent supplies the Intent to
 * open.
 */
package com.zenrania.changers.presentation.onboarding.flow

import android.content.Context
import android.content.Intent

interface Rule {
    fun nextIntent(context: Context, userInput: UserInput = UserInput()): Intent
    fun isSatisfied(screen: Screen, userInput: UserInput): Boolean
}
