/*
 * Turns activity-transition broadcasts that carry the tracker's own action into
 * ActivityTransitionBusEvent posts on the EventPublisher.
 */
package de.solvaren.tracker.internal.tracking.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.ActivityTransitionResult;

import de.solvaren.tracker.controller.common.EventPublisher;
import de.solvaren.tracker.entry.TrackerComponentHolder;
import de.solvaren.tracker.bus.ActivityTransitionBusEvent;

import javax.inject.Inject;

public final class ActivityTransitionReceiver extends BroadcastReceiver {
    @Inject
    protected ActivityTransitionResultExtractor resultExtractor;

    @Inject
    protected EventPublisher eventBus;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The check compares against a literal action string. A broadcast must use exactly this
        // action, or the intent is dropped without any message.
        if (intent != null && intent.getAction() != null && intent.getAction().equals("de.solvaren.tracker.action.ACTIVITY_TRANSITION")) {
            // Fills resultExtractor and eventBus, which are both null until this call.
            TrackerComponentHolder.getTracker().inject(this);

            // hasResult guards extractResult. An intent with the right action but no transition
            // data posts nothing.
            if (resultExtractor.hasResult(intent)) {
                ActivityTransitionResult result = resultExtractor.extractResult(intent);

                ActivityTransitionBusEvent event = new ActivityTransitionBusEvent(result);
                eventBus.post(event);
            }
        }
    }
}
