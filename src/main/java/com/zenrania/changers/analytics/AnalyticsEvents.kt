/*
 * Sends Firebase Analytics events only while the app preference allows analytics; logLoginEvent
 * takes the same path with the event name fixed.
 */
package com.zenrania.changers.analytics

import android.os.Bundle
import com.zenrania.changers.app.App
import com.google.firebase.analytics.FirebaseAnalytics

fun logEvent2(eventName: String, params: Bundle = Bundle()) {
    if (App.prefs.isAnalyticsEnabled) {
        FirebaseAnalytics.getInstance(App.context).logEvent(eventName, params)
    }
}

fun logLoginEvent(params: Bundle = Bundle()) {
    if (App.prefs.isAnalyticsEnabled) {
        FirebaseAnalytics.getInstance(App.context).logEvent("login", params)
    }
}
