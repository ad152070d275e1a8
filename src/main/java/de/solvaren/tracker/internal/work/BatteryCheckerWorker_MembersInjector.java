package de.solvaren.tracker.internal.work;

import android.app.Application;
import android.content.IntentFilter;

import de.solvaren.tracker.callback.EventDispatcher;
import de.solvaren.tracker.clock.SyncedClock;
import de.solvaren.tracker.controller.common.EventPublisher;
import de.solvaren.tracker.battery.BatteryEventFactory;

import e.g_2;
import e.n.i_2;

import javax.inject.Named;

/**
 * Static setters that assign the worker's injected fields directly, so those fields must stay
 * non-private and visible in this package.
 */
public final class BatteryCheckerWorker_MembersInjector implements g_2<BatteryCheckerWorker> {
  @i_2("de.solvaren.tracker.internal.work.BatteryCheckerWorker.messenger")
  public static void injectMessenger(BatteryCheckerWorker instance, EventDispatcher messenger) {
    instance.messenger = messenger;
  }

  @i_2("de.solvaren.tracker.internal.work.BatteryCheckerWorker.application")
  public static void injectApplication(BatteryCheckerWorker instance, Application application) {
    instance.application = application;
  }

  @i_2("de.solvaren.tracker.internal.work.BatteryCheckerWorker.eventBus")
  public static void injectEventBus(BatteryCheckerWorker instance, EventPublisher eventBus) {
    instance.eventBus = eventBus;
  }

  @i_2("de.solvaren.tracker.internal.work.BatteryCheckerWorker.timeController")
  public static void injectTimeController(BatteryCheckerWorker instance,
      SyncedClock timeController) {
    instance.timeController = timeController;
  }

  /**
   * The Named qualifier must equal the one on the worker's field, "BatteryChange". Otherwise a
   * different IntentFilter binding would be looked up.
   */
  @i_2("de.solvaren.tracker.internal.work.BatteryCheckerWorker.batteryIntentFilter")
  @Named("BatteryChange")
  public static void injectBatteryIntentFilter(BatteryCheckerWorker instance,
      IntentFilter batteryIntentFilter) {
    instance.batteryIntentFilter = batteryIntentFilter;
  }

  @i_2("de.solvaren.tracker.internal.work.BatteryCheckerWorker.constructor")
  public static void injectBatteryReader(BatteryCheckerWorker instance,
      BatteryEventFactory batteryReader) {
    instance.batteryReader = batteryReader;
  }
}
