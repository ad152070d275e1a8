package de.solvaren.tracker.internal.work;

import android.app.Application;

import de.solvaren.tracker.callback.EventDispatcher;
import de.solvaren.tracker.clock.SyncedClock;
import de.solvaren.tracker.device.ConnectivityServiceManager;
import de.solvaren.tracker.events.EventLogger;
import de.solvaren.tracker.internal.network.EventBatchUploader;
import de.solvaren.tracker.internal.persistence.database.DatabaseManager;

import e.g_2;
import e.n.i_2;

/**
 * One static setter per injected field of EventBatchTransmitterWorker. Each setter only assigns,
 * so a null argument leaves the field null. The fields must stay visible in this package.
 */
public final class EventBatchTransmitterWorker_MembersInjector implements g_2<EventBatchTransmitterWorker> {
  @i_2("de.solvaren.tracker.internal.work.EventBatchTransmitterWorker.application")
  public static void injectApplication(EventBatchTransmitterWorker instance, Application application) {
    instance.application = application;
  }

  @i_2("de.solvaren.tracker.internal.work.EventBatchTransmitterWorker.messenger")
  public static void injectMessenger(EventBatchTransmitterWorker instance, EventDispatcher messenger) {
    instance.messenger = messenger;
  }

  @i_2("de.solvaren.tracker.internal.work.EventBatchTransmitterWorker.timeController")
  public static void injectTimeController(EventBatchTransmitterWorker instance,
      SyncedClock timeController) {
    instance.timeController = timeController;
  }

  @i_2("de.solvaren.tracker.internal.work.EventBatchTransmitterWorker.debugger")
  public static void injectDebugger(EventBatchTransmitterWorker instance, EventLogger debugger) {
    instance.debugger = debugger;
  }

  @i_2("de.solvaren.tracker.internal.work.EventBatchTransmitterWorker.connectivityServiceManager")
  public static void injectConnectivityServiceManager(EventBatchTransmitterWorker instance,
      ConnectivityServiceManager connectivityServiceManager) {
    instance.connectivityServiceManager = connectivityServiceManager;
  }

  @i_2("de.solvaren.tracker.internal.work.EventBatchTransmitterWorker.transmitter")
  public static void injectTransmitter(EventBatchTransmitterWorker instance,
      EventBatchUploader transmitter) {
    instance.transmitter = transmitter;
  }

  @i_2("de.solvaren.tracker.internal.work.EventBatchTransmitterWorker.trackerDatabase")
  public static void injectTrackerDatabase(EventBatchTransmitterWorker instance,
      DatabaseManager trackerDatabase) {
    instance.trackerDatabase = trackerDatabase;
  }
}
