/*
 * Builds TrackerController objects for dependency injection through Dagger's Factory. The factory
 * holds one Provider for each of the controller's twelve constructor dependencies. Each call to
 * get() asks every provider for a value and passes the results to the constructor through
 * newInstance, so callers always receive a fresh controller. Whether the dependencies inside it
 * are shared between controllers depends entirely on what each Provider returns. create is the
 * static entry point that wraps a set of providers. newInstance lets code that already holds
 * concrete dependencies build a controller without providers.
 */
package de.solvaren.tracker.controller;

import de.solvaren.tracker.controller.common.EventPublisher;
import de.solvaren.tracker.controller.context.ContextProvider;
import de.solvaren.tracker.control.TrackingStateController;
import de.solvaren.tracker.device.LocationReceiverRegistrar;
import de.solvaren.tracker.device.LocationSettingsResolver;
import de.solvaren.tracker.device.NotificationChannelChecker;
import de.solvaren.tracker.device.PermissionManager;
import de.solvaren.tracker.settings.TrackerState;
import de.solvaren.tracker.internal.commons.identity.Identifier;
import de.solvaren.tracker.internal.persistence.database.DatabaseManager;
import de.solvaren.tracker.internal.work.EventBatchTransmitterScheduler;
import de.solvaren.tracker.internal.work.InitialTransmitterScheduler;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Keeps no cached controller, so two get() calls give two distinct TrackerController instances.
 */
public final class TrackerFactory implements Factory<TrackerController>
{
    /**
     * Providers are stored unresolved. Constructing the factory therefore creates none of the
     * dependencies; they are only requested when get() runs.
     */
    private final Provider<EventBatchTransmitterScheduler> eventBatchTransmitterScheduler;
    private final Provider<InitialTransmitterScheduler> initialTransmitterScheduler;
    private final Provider<NotificationChannelChecker> notificationChannelChecker;
    private final Provider<LocationSettingsResolver> locationSettingsResolver;
    private final Provider<PermissionManager> permissionManager;
    private final Provider<LocationReceiverRegistrar> locationReceiverRegistrar;
    private final Provider<TrackingStateController> trackingController;
    private final Provider<DatabaseManager> databaseManager;
    private final Provider<EventPublisher> eventPublisher;
    private final Provider<Identifier> identifier;
    private final Provider<TrackerState> trackerState;
    private final Provider<ContextProvider> contextProvider;

    /**
     * Stores the providers as given and calls none of them, so a null provider only fails later,
     * at get().
     */
    public TrackerFactory(Provider<EventBatchTransmitterScheduler> eventBatchTransmitterScheduler, Provider<InitialTransmitterScheduler> initialTransmitterScheduler, Provider<NotificationChannelChecker> notificationChannelChecker, Provider<LocationSettingsResolver> locationSettingsResolver, Provider<PermissionManager> permissionManager, Provider<LocationReceiverRegistrar> locationReceiverRegistrar, Provider<TrackingStateController> trackingController, Provider<DatabaseManager> databaseManager, Provider<EventPublisher> eventPublisher, Provider<Identifier> identifier, Provider<TrackerState> trackerState, Provider<ContextProvider> contextProvider)
    {
        this.eventBatchTransmitterScheduler = eventBatchTransmitterScheduler;
        this.initialTransmitterScheduler = initialTransmitterScheduler;
        this.notificationChannelChecker = notificationChannelChecker;
        this.locationSettingsResolver = locationSettingsResolver;
        this.permissionManager = permissionManager;
        this.locationReceiverRegistrar = locationReceiverRegistrar;
        this.trackingController = trackingController;
        this.databaseManager = databaseManager;
        this.eventPublisher = eventPublisher;
        this.identifier = identifier;
        this.trackerState = trackerState;
        this.contextProvider = contextProvider;
    }

    /**
     * The argument order here must match the TrackerController constructor's parameter order.
     * Because the twelve types all differ, a swapped pair would fail to compile rather than
     * silently wiring the wrong object.
     */
    public static TrackerController newInstance(EventBatchTransmitterScheduler eventBatchTransmitterScheduler, InitialTransmitterScheduler initialTransmitterScheduler, NotificationChannelChecker notificationChannelChecker, LocationSettingsResolver locationSettingsResolver, PermissionManager permissionManager, LocationReceiverRegistrar locationReceiverRegistrar, TrackingStateController trackingController, DatabaseManager databaseManager, EventPublisher eventPublisher, Identifier identifier, TrackerState trackerState, ContextProvider contextProvider)
    {
        return new TrackerController(eventBatchTransmitterScheduler, initialTransmitterScheduler, notificationChannelChecker, locationSettingsResolver, permissionManager, locationReceiverRegistrar, trackingController, databaseManager, eventPublisher, identifier, trackerState, contextProvider);
    }

    /**
     * Static counterpart of the constructor, taking the same twelve providers in the same order.
     */
    public static TrackerFactory create(Provider<EventBatchTransmitterScheduler> eventBatchTransmitterScheduler, Provider<InitialTransmitterScheduler> initialTransmitterScheduler, Provider<NotificationChannelChecker> notificationChannelChecker, Provider<LocationSettingsResolver> locationSettingsResolver, Provider<PermissionManager> permissionManager, Provider<LocationReceiverRegistrar> locationReceiverRegistrar, Provider<TrackingStateController> trackingController, Provider<DatabaseManager> databaseManager, Provider<EventPublisher> eventPublisher, Provider<Identifier> identifier, Provider<TrackerState> trackerState, Provider<ContextProvider> contextProvider)
    {
        return new TrackerFactory(eventBatchTransmitterScheduler, initialTransmitterScheduler, notificationChannelChecker, locationSettingsResolver, permissionManager, locationReceiverRegistrar, trackingController, databaseManager, eventPublisher, identifier, trackerState, contextProvider);
    }

    /**
     * Produces a new controller on every call; nothing is memoized between calls.
     */
    @Override public TrackerController get()
    {
        // Java evaluates arguments left to right, so providers are queried in field order. If any
        // provider throws, the providers after it are never called and no controller is built.
        return newInstance(eventBatchTransmitterScheduler.get(), initialTransmitterScheduler.get(), notificationChannelChecker.get(), locationSettingsResolver.get(), permissionManager.get(), locationReceiverRegistrar.get(), trackingController.get(), databaseManager.get(), eventPublisher.get(), identifier.get(), trackerState.get(), contextProvider.get());
    }
}
