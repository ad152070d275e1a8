package com.zenrania.changers.data

/**
 * Interface that supports tracking events in the app.
 */
interface AnalyticsTracker {
    fun trackScreen(screenName: String)

    fun logEvent(category: String, action: String)

    fun logEventWithValue(category: String, action: String, label: String, value: Int)

    fun logActivityEvent(activity: String, action: String, label: String)
}
