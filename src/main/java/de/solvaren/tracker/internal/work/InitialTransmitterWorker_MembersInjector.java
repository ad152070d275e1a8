package de.solvaren.tracker.internal.work;

import de.solvaren.tracker.callback.EventDispatcher;
import de.solvaren.tracker.clock.SyncedClock;
import de.solvaren.tracker.internal.network.EventBatchUploader;

import e.g_2;
import e.n.i_2;

/**
 * Static setters that assign the worker's injected fields directly, so those fields must stay
 * non-private in this package.
 */
public final class InitialTransmitterWorker_MembersInjector implements g_2<InitialTransmitterWorker> {
  @i_2("de.solvaren.tracker.internal.work.InitialTransmitterWorker.messenger")
  public static void injectMessenger(InitialTransmitterWorker instance, EventDispatcher messenger) {
    instance.messenger = messenger;
  }

  @i_2("de.solvaren.tracker.internal.work.InitialTransmitterWorker.timeController")
  public static void injectTimeController(InitialTransmitterWorker instance,
      SyncedClock timeController) {
    instance.timeController = timeController;
  }

  /**
   * The value is stored in the transmitterEvent field of the same name as the parameter.
   */
  @i_2("de.solvaren.tracker.internal.work.InitialTransmitterWorker.transmitterEvent")
  public static void injectTransmitter(InitialTransmitterWorker instance,
      EventBatchUploader transmitterEvent) {
    instance.transmitterEvent = transmitterEvent;
  }
}
