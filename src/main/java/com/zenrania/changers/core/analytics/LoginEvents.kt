package com.zenrania.changers.core.analytics

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.zenrania.changers.app.App

/**
 * Logs one login attempt ("success" 1 or 0, and the "cause" of a failure) as the "login" event.
 */
fun logLoginEvent(data: Bundle) {
    FirebaseAnalytics.getInstance(App.context).logEvent("login", data)
}
