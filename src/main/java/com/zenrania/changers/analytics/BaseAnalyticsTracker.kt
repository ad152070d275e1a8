/*
 * Gates every analytics call behind an enabled flag and passes allowed calls to the subclass send
 * hooks. The flag starts from the build setting and only disable and enable change it. disable
 * clears it, while enable restores the build setting, so with analytics off in the build nothing
 * is ever sent.
 */
package com.zenrania.changers.analytics

import com.zenrania.changers.BuildConfig
import com.zenrania.changers.data.AnalyticsTracker
import com.zenrania.changers.shared.AppLogger

abstract class BaseAnalyticsTracker : AnalyticsTracker {
    var isEnabled: Boolean = BuildConfig.ANALYTICS_ENABLED
        private set

    override fun logActivityEvent(activity: String, action: String, label: String) {
        if (isEnabled) sendActivityEvent(activity, action, label)
    }

    override fun logEvent(category: String, action: String) {
        if (isEnabled) sendCategoryEvent(category, action)
    }

    override fun logEventWithValue(category: String, action: String, label: String, value: Int) {
        if (isEnabled) sendValueEvent(category, action, label, value)
    }

    override fun trackScreen(screenName: String) {
        // The screen name is not passed on, so subclasses only learn that a screen was tracked.
        if (isEnabled) sendScreen()
    }

    protected abstract fun sendCategoryEvent(category: String, action: String)
    protected abstract fun sendActivityEvent(activity: String, action: String, label: String)
    protected abstract fun sendValueEvent(category: String, action: String, label: String, value: Int)
    protected abstract fun sendScreen()
    open fun disable() {
        isEnabled = false
        AppLogger.logRaw(BaseAnalyticsTracker::class.java.name, "Analytics disabled.")
    }

    open fun enable() {
        isEnabled = BuildConfig.ANALYTICS_ENABLED
        AppLogger.logRaw(BaseAnalyticsTracker::class.java.name, "Analytics enabled.")
    }
}
