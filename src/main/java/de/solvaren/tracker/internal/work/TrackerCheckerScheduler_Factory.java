package de.solvaren.tracker.internal.work;

import androidx.work.WorkManager;

import de.solvaren.tracker.settings.TrackerState;

import e.n.g_2;

import javax.inject.Provider;

/**
 * Each get() builds a new scheduler from the two providers; the singleton scope is not enforced
 * here.
 */
public final class TrackerCheckerScheduler_Factory implements g_2<TrackerCheckerScheduler> {
  private final Provider<WorkManager> workManagerProvider;

  private final Provider<TrackerState> trackerStateProvider;

  public TrackerCheckerScheduler_Factory(Provider<WorkManager> workManagerProvider,
      Provider<TrackerState> trackerStateProvider) {
    this.workManagerProvider = workManagerProvider;
    this.trackerStateProvider = trackerStateProvider;
  }

  @Override
  public TrackerCheckerScheduler get() {
    return newInstance(workManagerProvider.get(), trackerStateProvider.get());
  }

  public static TrackerCheckerScheduler_Factory create(Provider<WorkManager> workManagerProvider,
      Provider<TrackerState> trackerStateProvider) {
    return new TrackerCheckerScheduler_Factory(workManagerProvider, trackerStateProvider);
  }

  public static TrackerCheckerScheduler newInstance(WorkManager workManager,
      TrackerState trackerState) {
    return new TrackerCheckerScheduler(workManager, trackerState);
  }
}
