package de.solvaren.tracker.internal.work;

import de.solvaren.tracker.callback.EventDispatcher;
import de.solvaren.tracker.clock.SyncedClock;

import e.g_2;
import e.n.i_2;

/**
 * Static setters for the worker's two injected fields; both fields must stay visible in this
 * package.
 */
public final class TrackerCheckerWorker_MembersInjector implements g_2<TrackerCheckerWorker> {
  @i_2("de.solvaren.tracker.internal.work.TrackerCheckerWorker.messenger")
  public static void injectMessenger(TrackerCheckerWorker instance, EventDispatcher messenger) {
    instance.messenger = messenger;
  }

  @i_2("de.solvaren.tracker.internal.work.TrackerCheckerWorker.timeController")
  public static void injectTimeController(TrackerCheckerWorker instance,
      SyncedClock timeController) {
    instance.timeController = timeController;
  }
}
