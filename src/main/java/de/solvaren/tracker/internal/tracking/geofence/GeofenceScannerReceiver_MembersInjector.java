package de.solvaren.tracker.internal.tracking.geofence;

import de.solvaren.tracker.clock.SyncedClock;
import de.solvaren.tracker.controller.common.EventPublisher;
import de.solvaren.tracker.events.EventLogger;

import e.g_2;
import e.n.i_2;

/**
 * Each static setter assigns one receiver field directly, so those fields must stay non-private
 * and visible in this package.
 */
public final class GeofenceScannerReceiver_MembersInjector implements g_2<GeofenceScannerReceiver> {
  @i_2("de.solvaren.tracker.internal.tracking.geofence.GeofenceScannerReceiver.eventBus")
  public static void injectEventBus(GeofenceScannerReceiver instance, EventPublisher eventBus) {
    instance.eventBus = eventBus;
  }

  @i_2("de.solvaren.tracker.internal.tracking.geofence.GeofenceScannerReceiver.timeController")
  public static void injectTimeController(GeofenceScannerReceiver instance,
      SyncedClock timeController) {
    instance.timeController = timeController;
  }

  @i_2("de.solvaren.tracker.internal.tracking.geofence.GeofenceScannerReceiver.debugger")
  public static void injectDebugger(GeofenceScannerReceiver instance, EventLogger debugger) {
    instance.debugger = debugger;
  }

  @i_2("de.solvaren.tracker.internal.tracking.geofence.GeofenceScannerReceiver.eventExtractor")
  public static void injectEventExtractor(GeofenceScannerReceiver instance,
      GeofencingEventParser eventExtractor) {
    instance.eventExtractor = eventExtractor;
  }
}
