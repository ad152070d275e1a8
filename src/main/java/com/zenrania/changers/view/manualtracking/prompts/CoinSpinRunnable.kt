/*
 * Spins the given view through 5040 degrees, fourteen full turns, around its current pivot over
 * 8750 ms when run.
 */
package com.zenrania.changers.view.manualtracking.prompts

import android.view.View
import android.view.animation.RotateAnimation

internal class CoinSpinRunnable(private val view: View) : Runnable {
    override fun run() {
        val rotate = RotateAnimation(
                0.0f, 5040.0f,
                view.pivotX, view.pivotY
        )
        rotate.duration = 8750L
        view.startAnimation(rotate)
    }
}
