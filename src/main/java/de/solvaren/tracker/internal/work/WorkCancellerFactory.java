package de.solvaren.tracker.internal.work;

import androidx.work.WorkManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Supplies a new InitialTransmitterScheduler, built from the WorkManager provider, on each get();
 * nothing is cached.
 */
public final class WorkCancellerFactory implements Factory<InitialTransmitterScheduler> {
  private final Provider<WorkManager> workManagerProvider;

  public WorkCancellerFactory(Provider<WorkManager> workManagerProvider) {
    this.workManagerProvider = workManagerProvider;
  }

  @Override
  public InitialTransmitterScheduler get() {
    return newInstance(workManagerProvider.get());
  }

  public static WorkCancellerFactory create(Provider<WorkManager> workManagerProvider) {
    return new WorkCancellerFactory(workManagerProvider);
  }

  public static InitialTransmitterScheduler newInstance(WorkManager workManager) {
    return new InitialTransmitterScheduler(workManager);
  }
}
