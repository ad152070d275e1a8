/*
 * Base fragment for challenge screens that gives subclasses access to repositories and animates
 * layout bound changes inside the enclosing scroll view. The challenge and profile repositories
 * come from the base fragment. The charity, category and activity repositories are lazy companion
 * values, created on first use and shared by every instance. animateBoundsChange runs a one-second
 * ChangeBounds transition on the nearest NestedScrollView ancestor and keeps isAnimating in step
 * with the transition's listener events.
 */
package com.zenrania.changers.ui.base

import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.widget.NestedScrollView
import androidx.transition.ChangeBounds
import androidx.transition.Transition
import androidx.transition.TransitionManager
import com.zenrania.changers.data.repository.activity.ActivityRepository
import com.zenrania.changers.data.repository.statistics.ChallengeRepository
import com.zenrania.changers.data.repository.statistics.CharityRepository
import com.zenrania.changers.domain.model.activity.CustomActivityCategory
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.view.challenge.ChallengeBaseFragment
import com.zenrania.changers.view.shared.AppModule

abstract class ChallengeScreenFragment : ChallengeBaseFragment() {
    /**
     * True from transition start or resume until end, cancel or pause; left unchanged when no
     * scroll view is found.
     */
    var isAnimating: Boolean = false

    protected abstract fun getContentView(): View

    protected fun getLocalRepository(): ChallengeRepository = getGroupRepository()

    protected fun getSettingsRepository(): CharityRepository = settingsRepository

    protected fun getCategoryRepository(): ValueStore<List<CustomActivityCategory>> = categoryRepository

    protected fun getUserProfileRepository(): ValueStore<Profile> = getProfileRepository()

    protected fun getActivityRepository(): ActivityRepository = activityRepository

    /**
     * Call this before the layout change it should animate, since beginDelayedTransition records
     * the current bounds and animates toward the next layout pass.
     */
    protected fun animateBoundsChange() {
        val transition = ChangeBounds().apply {
            interpolator = AccelerateDecelerateInterpolator()
            duration = 1_000
            addListener(object : Transition.TransitionListener {
                override fun onTransitionStart(transition: Transition) {
                    isAnimating = true
                }

                override fun onTransitionEnd(transition: Transition) {
                    isAnimating = false
                }

                override fun onTransitionCancel(transition: Transition) {
                    isAnimating = false
                }

                override fun onTransitionPause(transition: Transition) {
                    isAnimating = false
                }

                override fun onTransitionResume(transition: Transition) {
                    isAnimating = true
                }
            })
        }
        val rootView = findScrollView()
        // With no NestedScrollView ancestor, or no view yet, nothing is animated.
        rootView?.let { TransitionManager.beginDelayedTransition(it, transition) }
    }

    // Nearest NestedScrollView among the ancestors of this fragment's view, if any.
    protected fun findScrollView(): NestedScrollView? {
        var parent = view?.parent
        // Climbs the parent chain until it runs out; only ancestors are checked, never the
        // fragment's own view.
        while (parent != null) {
            if (parent is NestedScrollView) {
                return parent
            }

            parent = parent.parent
        }

        return null
    }

    /**
     * Only delegates to the base class.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Each value comes from an AppModule provider on first access and is then shared by all
     * fragments of this hierarchy.
     */
    private companion object {
        private val settingsRepository: CharityRepository by lazy {
            AppModule.provideTrackingSyncRepository()
        }

        private val categoryRepository: ValueStore<List<CustomActivityCategory>> by lazy {
            AppModule.provideCustomActivityCategoryRepository()
        }

        private val activityRepository: ActivityRepository by lazy {
            AppModule.provideActivityTrackingRepository()
        }
    }
}
