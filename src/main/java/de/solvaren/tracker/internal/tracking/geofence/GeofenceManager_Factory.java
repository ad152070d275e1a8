package de.solvaren.tracker.internal.tracking.geofence;

import android.app.PendingIntent;

import com.google.android.gms.location.GeofencingClient;

import de.solvaren.tracker.controller.context.ContextProvider;
import de.solvaren.tracker.clock.SyncedClock;
import de.solvaren.tracker.standby.StepWindowTrigger;
import de.solvaren.tracker.device.PermissionManager;
import de.solvaren.tracker.controller.common.EventPublisher;
import de.solvaren.tracker.events.EventLogger;
import de.solvaren.tracker.location.LocationTracker;
import de.solvaren.tracker.store.repository.EventRepository;

import e.n.g_2;

import javax.inject.Provider;

/**
 * Holds one provider per GeofenceManager constructor argument. Each get() resolves all of them
 * again and builds a new manager, unless the providers themselves hand out shared instances.
 */
public final class GeofenceManager_Factory implements g_2<GeofenceManager> {
  private final Provider<PendingIntent> geofencePendingIntentProvider;

  private final Provider<EventRepository> eventRepositoryProvider;

  private final Provider<SyncedClock> timeControllerProvider;

  private final Provider<GeofencingClient> geofencingClientProvider;

  private final Provider<LocationTracker> locationTrackerProvider;

  private final Provider<PermissionManager> permissionManagerProvider;

  private final Provider<EventPublisher> eventBusProvider;

  private final Provider<StepWindowTrigger> wakeUpModuleProvider;

  private final Provider<EventLogger> debuggerProvider;

  private final Provider<ContextProvider> contextProvider;

  /**
   * The parameter order must match newInstance and the GeofenceManager constructor, and must be
   * kept in step when that constructor changes.
   */
  public GeofenceManager_Factory(Provider<PendingIntent> geofencePendingIntentProvider,
      Provider<EventRepository> eventRepositoryProvider,
      Provider<SyncedClock> timeControllerProvider,
      Provider<GeofencingClient> geofencingClientProvider,
      Provider<LocationTracker> locationTrackerProvider,
      Provider<PermissionManager> permissionManagerProvider,
      Provider<EventPublisher> eventBusProvider, Provider<StepWindowTrigger> wakeUpModuleProvider,
      Provider<EventLogger> debuggerProvider, Provider<ContextProvider> contextProvider) {
    this.geofencePendingIntentProvider = geofencePendingIntentProvider;
    this.eventRepositoryProvider = eventRepositoryProvider;
    this.timeControllerProvider = timeControllerProvider;
    this.geofencingClientProvider = geofencingClientProvider;
    this.locationTrackerProvider = locationTrackerProvider;
    this.permissionManagerProvider = permissionManagerProvider;
    this.eventBusProvider = eventBusProvider;
    this.wakeUpModuleProvider = wakeUpModuleProvider;
    this.debuggerProvider = debuggerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public GeofenceManager get() {
    // Every provider is called, in this order, on each get(), whether or not the manager uses the
    // value.
    return newInstance(geofencePendingIntentProvider.get(), eventRepositoryProvider.get(),
        timeControllerProvider.get(), geofencingClientProvider.get(), locationTrackerProvider.get(), permissionManagerProvider.get(), eventBusProvider.get(), wakeUpModuleProvider.get(), debuggerProvider.get(), contextProvider.get());
  }

  public static GeofenceManager_Factory create(
      Provider<PendingIntent> geofencePendingIntentProvider,
      Provider<EventRepository> eventRepositoryProvider,
      Provider<SyncedClock> timeControllerProvider,
      Provider<GeofencingClient> geofencingClientProvider,
      Provider<LocationTracker> locationTrackerProvider,
      Provider<PermissionManager> permissionManagerProvider,
      Provider<EventPublisher> eventBusProvider, Provider<StepWindowTrigger> wakeUpModuleProvider,
      Provider<EventLogger> debuggerProvider, Provider<ContextProvider> contextProvider) {
    return new GeofenceManager_Factory(geofencePendingIntentProvider, eventRepositoryProvider, timeControllerProvider, geofencingClientProvider, locationTrackerProvider, permissionManagerProvider, eventBusProvider, wakeUpModuleProvider, debuggerProvider, contextProvider);
  }

  /**
   * Builds a manager directly from resolved values, bypassing the providers; get() delegates here.
   */
  public static GeofenceManager newInstance(PendingIntent geofencePendingIntent,
      EventRepository eventRepository, SyncedClock timeController, GeofencingClient geofencingClient,
      LocationTracker locationTracker, PermissionManager permissionManager, EventPublisher eventBus,
      StepWindowTrigger wakeUpModule, EventLogger debugger, ContextProvider contextProvider) {
    return new GeofenceManager(geofencePendingIntent, eventRepository, timeController, geofencingClient, locationTracker, permissionManager, eventBus, wakeUpModule, debugger, contextProvider);
  }
}
