/*
 * Maps the tracker's send hooks onto Firebase events. The category or activity becomes the event
 * name, and action, label and value go into the parameter bundle. Screen tracking does nothing
 * here. Disabling or enabling also switches Firebase collection off or back to the build setting,
 * after the base class updates its own flag.
 */
package com.zenrania.changers.analytics

import android.content.Context
import android.os.Bundle
import com.zenrania.changers.BuildConfig
import com.google.firebase.analytics.FirebaseAnalytics

internal class FirebaseAnalyticsTracker(context: Context) : BaseAnalyticsTracker() {
    /**
     * The Firebase instance is taken once, from the context given at construction.
     */
    private val firebase: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)
    public override fun sendCategoryEvent(category: String, action: String) {
        val bundle = Bundle()
        bundle.putString("action", action)
        firebase.logEvent(category, bundle)
    }

    public override fun sendActivityEvent(activity: String, action: String, label: String) {
        val bundle = Bundle()
        bundle.putString("action", action)
        bundle.putString("label", label)
        firebase.logEvent(activity, bundle)
    }

    public override fun sendValueEvent(category: String, action: String, label: String, value: Int) {
        val bundle = Bundle()
        bundle.putString("action", action)
        bundle.putString("label", label)
        bundle.putInt("value", value)
        firebase.logEvent(category, bundle)
    }

    public override fun sendScreen() {}
    override fun disable() {
        super.disable()
        firebase.setAnalyticsCollectionEnabled(false)
    }

    override fun enable() {
        super.enable()
        firebase.setAnalyticsCollectionEnabled(BuildConfig.ANALYTICS_ENABLED)
    }
}
