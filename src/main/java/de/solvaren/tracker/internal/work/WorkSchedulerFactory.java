package de.solvaren.tracker.internal.work;

import androidx.work.WorkManager;

import de.solvaren.tracker.controller.context.ContextProvider;
import de.solvaren.tracker.settings.TrackerState;
import de.solvaren.tracker.controller.common.EventPublisher;
import de.solvaren.tracker.store.repository.EventRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Supplies BatteryCheckerScheduler instances. Each get() resolves all five providers and builds a
 * new scheduler, caching nothing.
 */
public final class WorkSchedulerFactory implements Factory<BatteryCheckerScheduler> {
  private final Provider<WorkManager> workManagerProvider;

  private final Provider<TrackerState> trackerStateProvider;

  private final Provider<EventRepository> eventRepositoryProvider;

  private final Provider<EventPublisher> eventBusProvider;

  private final Provider<ContextProvider> contextProvider;

  /**
   * The provider order must match newInstance and the BatteryCheckerScheduler constructor.
   */
  public WorkSchedulerFactory(Provider<WorkManager> workManagerProvider,
      Provider<TrackerState> trackerStateProvider,
      Provider<EventRepository> eventRepositoryProvider, Provider<EventPublisher> eventBusProvider,
      Provider<ContextProvider> contextProvider) {
    this.workManagerProvider = workManagerProvider;
    this.trackerStateProvider = trackerStateProvider;
    this.eventRepositoryProvider = eventRepositoryProvider;
    this.eventBusProvider = eventBusProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public BatteryCheckerScheduler get() {
    return newInstance(workManagerProvider.get(), trackerStateProvider.get(), eventRepositoryProvider.get(), eventBusProvider.get(), contextProvider.get());
  }

  public static WorkSchedulerFactory create(Provider<WorkManager> workManagerProvider,
      Provider<TrackerState> trackerStateProvider,
      Provider<EventRepository> eventRepositoryProvider, Provider<EventPublisher> eventBusProvider,
      Provider<ContextProvider> contextProvider) {
    return new WorkSchedulerFactory(workManagerProvider, trackerStateProvider, eventRepositoryProvider, eventBusProvider, contextProvider);
  }

  /**
   * Builds the scheduler from already resolved values, without going through providers.
   */
  public static BatteryCheckerScheduler newInstance(WorkManager workManager,
      TrackerState trackerState, EventRepository eventRepository, EventPublisher eventBus,
      ContextProvider contextProvider) {
    return new BatteryCheckerScheduler(workManager, trackerState, eventRepository, eventBus, contextProvider);
  }
}
