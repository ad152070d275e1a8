/*
 * Holds the animators that a concrete strategy fills in while binding results, and runs them on
 * the main thread. prepareAnimations resets each animator to its start values. The two start
 * methods do the same reset and then post every start to the main-looper handler, one second later
 * when delayed and almost at once otherwise; with animate false they do nothing.
 */
package com.zenrania.changers.view.challenge.barwidget

import android.animation.Animator
import android.os.Handler
import android.os.Looper
import android.widget.LinearLayout
import com.zenrania.changers.domain.model.activity.CustomActivityCategory
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.model.statistics.Challenge

abstract class BarAnimationStrategy {
    protected val handler = Handler(Looper.getMainLooper())
    protected var animators: List<Animator> = emptyList()

    abstract fun bindResults(profile: Profile, challenge: Challenge, customCategories: List<CustomActivityCategory>, userContainer: LinearLayout, companyContainer: LinearLayout)

    open fun prepareAnimations(animate: Boolean) {
        animators.forEach { it.setupStartValues() }
    }

    open fun startAnimationsDelayed(animate: Boolean) {
        if (animate) {
            scheduleAnimations(true)
        }
    }

    open fun startAnimations(animate: Boolean) {
        if (animate) {
            scheduleAnimations(false)
        }
    }

    private fun scheduleAnimations(delayed: Boolean) {
        animators.forEach { it.setupStartValues() }
        // Starting from a posted runnable lets the reset start values take effect first; even the
        // 1 ms case defers the starts to a later message.
        handler.postDelayed({
            animators.forEach(Animator::start)
        }, if (delayed) 1_000L else 1L)
    }
}
