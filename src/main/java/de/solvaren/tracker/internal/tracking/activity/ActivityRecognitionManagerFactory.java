/*
 * Assembles an ActivityTransitionTracker from ten dependencies held behind providers. get resolves
 * nine of them at once, but wraps the TrackingStateController provider with DoubleCheck. The
 * tracker therefore obtains the controller on its first request and reuses it afterwards. create
 * builds the factory, and every get call yields one new tracker. newInstance accepts objects that
 * are already built.
 */
package de.solvaren.tracker.internal.tracking.activity;

import android.app.PendingIntent;

import com.google.android.gms.location.ActivityRecognitionClient;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import de.solvaren.tracker.controller.common.EventPublisher;
import de.solvaren.tracker.controller.common.clock.ActivityRecognitionSettings;
import de.solvaren.tracker.settings.TrackerState;
import de.solvaren.tracker.standby.StepWindowTrigger;
import de.solvaren.tracker.clock.SyncedClock;
import de.solvaren.tracker.controller.context.ContextProvider;
import de.solvaren.tracker.control.TrackingStateController;
import de.solvaren.tracker.store.repository.EventRepository;

import javax.inject.Provider;

/**
 * Factory for {@link ActivityTransitionTracker}.
 */
public final class ActivityRecognitionManagerFactory implements Factory<ActivityTransitionTracker> {
    /**
     * Fields follow the constructor order and are identified by type, not name: clockProvider
     * yields an EventRepository and classifierProvider yields a ContextProvider. Wire them by
     * type.
     */
    private final Provider<PendingIntent> pendingIntentProvider;
    private final Provider<TrackingStateController> stateControllerProvider;
    private final Provider<EventRepository> clockProvider;
    private final Provider<SyncedClock> timeControllerProvider;
    private final Provider<StepWindowTrigger> sensorRegistryProvider;
    private final Provider<ActivityRecognitionClient> activityRecognitionClientProvider;
    private final Provider<ActivityRecognitionSettings> settingsProvider;
    private final Provider<EventPublisher> eventBusProvider;
    private final Provider<TrackerState> trackingSettingsProvider;
    private final Provider<ContextProvider> classifierProvider;

    /**
     * Keeps every provider unresolved. The state-controller provider is never called directly by
     * this class, only through the Lazy created in get.
     */
    public ActivityRecognitionManagerFactory(Provider<PendingIntent> pendingIntentProvider, Provider<TrackingStateController> stateControllerProvider, Provider<EventRepository> clockProvider, Provider<SyncedClock> timeControllerProvider, Provider<StepWindowTrigger> sensorRegistryProvider, Provider<ActivityRecognitionClient> activityRecognitionClientProvider, Provider<ActivityRecognitionSettings> settingsProvider, Provider<EventPublisher> eventBusProvider, Provider<TrackerState> trackingSettingsProvider, Provider<ContextProvider> classifierProvider) {
        this.pendingIntentProvider = pendingIntentProvider;
        this.stateControllerProvider = stateControllerProvider;
        this.clockProvider = clockProvider;
        this.timeControllerProvider = timeControllerProvider;
        this.sensorRegistryProvider = sensorRegistryProvider;
        this.activityRecognitionClientProvider = activityRecognitionClientProvider;
        this.settingsProvider = settingsProvider;
        this.eventBusProvider = eventBusProvider;
        this.trackingSettingsProvider = trackingSettingsProvider;
        this.classifierProvider = classifierProvider;
    }

    /**
     * TrackingStateController arrives as a Lazy, unlike every other argument. Arguments reach the
     * ActivityTransitionTracker constructor by position, so this order must follow that
     * constructor's parameter order.
     */
    public static ActivityTransitionTracker newInstance(PendingIntent pendingIntent, Lazy<TrackingStateController> lazyStateController, EventRepository clock, SyncedClock timeController, StepWindowTrigger sensorRegistry, ActivityRecognitionClient activityRecognitionClient, ActivityRecognitionSettings settings, EventPublisher eventBus, TrackerState trackingSettings, ContextProvider classifier) {
        return new ActivityTransitionTracker(pendingIntent, lazyStateController, clock, timeController, sensorRegistry, activityRecognitionClient, settings, eventBus, trackingSettings, classifier);
    }

    /**
     * Stores providers only, so building the factory creates neither the controller nor any other
     * dependency.
     */
    public static ActivityRecognitionManagerFactory create(Provider<PendingIntent> pendingIntentProvider, Provider<TrackingStateController> stateControllerProvider, Provider<EventRepository> clockProvider, Provider<SyncedClock> timeControllerProvider, Provider<StepWindowTrigger> sensorRegistryProvider, Provider<ActivityRecognitionClient> activityRecognitionClientProvider, Provider<ActivityRecognitionSettings> settingsProvider, Provider<EventPublisher> eventBusProvider, Provider<TrackerState> trackingSettingsProvider, Provider<ContextProvider> classifierProvider) {
        return new ActivityRecognitionManagerFactory(pendingIntentProvider, stateControllerProvider, clockProvider, timeControllerProvider, sensorRegistryProvider, activityRecognitionClientProvider, settingsProvider, eventBusProvider, trackingSettingsProvider, classifierProvider);
    }

    @Override
    public ActivityTransitionTracker get() {
        // DoubleCheck.lazy wraps the provider without calling it. The controller is therefore
        // fetched only when the tracker first calls get on the Lazy, and later calls return that
        // same object. Every other provider is called right away, in field order. For example, two
        // calls here produce two trackers, each with its own Lazy, so each tracker makes its own
        // controller lookup.
        return newInstance(pendingIntentProvider.get(), DoubleCheck.lazy(stateControllerProvider), clockProvider.get(), timeControllerProvider.get(), sensorRegistryProvider.get(), activityRecognitionClientProvider.get(), settingsProvider.get(), eventBusProvider.get(), trackingSettingsProvider.get(), classifierProvider.get());
    }
}
