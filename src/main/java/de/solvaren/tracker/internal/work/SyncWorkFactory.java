package de.solvaren.tracker.internal.work;

import androidx.work.WorkManager;

import de.solvaren.tracker.settings.TrackerState;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new EventBatchTransmitterScheduler from a WorkManager and TrackerState on each get();
 * nothing is cached.
 */
public final class SyncWorkFactory implements Factory<EventBatchTransmitterScheduler> {
  private final Provider<WorkManager> workManagerProvider;

  private final Provider<TrackerState> trackerStateProvider;

  public SyncWorkFactory(Provider<WorkManager> workManagerProvider,
      Provider<TrackerState> trackerStateProvider) {
    this.workManagerProvider = workManagerProvider;
    this.trackerStateProvider = trackerStateProvider;
  }

  @Override
  public EventBatchTransmitterScheduler get() {
    return newInstance(workManagerProvider.get(), trackerStateProvider.get());
  }

  public static SyncWorkFactory create(Provider<WorkManager> workManagerProvider,
      Provider<TrackerState> trackerStateProvider) {
    return new SyncWorkFactory(workManagerProvider, trackerStateProvider);
  }

  /**
   * The argument order follows the scheduler constructor.
   */
  public static EventBatchTransmitterScheduler newInstance(WorkManager workManager,
      TrackerState trackerState) {
    return new EventBatchTransmitterScheduler(workManager, trackerState);
  }
}
