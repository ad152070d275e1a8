/*
 * Wraps the static ActivityTransitionResult calls in an injectable singleton, so receivers reach
 * them through an instance.
 */
package de.solvaren.tracker.internal.tracking.activity;

import android.content.Intent;

import com.google.android.gms.location.ActivityTransitionResult;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public final class ActivityTransitionResultExtractor {
    @Inject
    public ActivityTransitionResultExtractor() {
    }

    public ActivityTransitionResult extractResult(Intent intent) {
        return ActivityTransitionResult.extractResult(intent);
    }

    /**
     * Call this before extractResult, as ActivityTransitionReceiver does, to skip intents that
     * carry no transition data.
     */
    public boolean hasResult(Intent intent) {
        return ActivityTransitionResult.hasResult(intent);
    }
}
