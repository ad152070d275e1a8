/*
 * Static setters that assign eventBus and resultExtractor on an ActivityTransitionReceiver, each
 * independently of the other.
 */
package de.solvaren.tracker.internal.tracking.activity;

import dagger.internal.InjectedFieldSignature;

import de.solvaren.tracker.controller.common.EventPublisher;

import e.g_2;

public final class ActivityTransitionReceiverInjector implements g_2<ActivityTransitionReceiver> {
    public ActivityTransitionReceiverInjector() {
    }

    @InjectedFieldSignature("de.solvaren.tracker.internal.tracking.activity.ActivityTransitionReceiver.eventBus")
    public static void injectEventBus(ActivityTransitionReceiver instance, EventPublisher eventBus) {
        instance.eventBus = eventBus;
    }

    @InjectedFieldSignature("de.solvaren.tracker.internal.tracking.activity.ActivityTransitionReceiver.resultExtractor")
    public static void injectResultExtractor(ActivityTransitionReceiver instance, ActivityTransitionResultExtractor resultExtractor) {
        instance.resultExtractor = resultExtractor;
    }
}
