/*
 * Supplies the HabitRepository returned by AppModule.INSTANCE.provideChallengeRepository(). The
 * factory holds no state, so one shared instance serves every caller; the holder class creates it
 * on the first getInstance() call.
 */
package com.zenrania.changers.view.shared;

import com.zenrania.changers.data.repository.habittracker.HabitRepository;

public final class DataRepositoryProviderFactory implements dagger.internal.Factory<HabitRepository> {
  @Override
  public HabitRepository get() {
    return provideRepository();
  }

  public static DataRepositoryProviderFactory getInstance() {
    return DataRepositoryProviderFactory.SingletonHolder.INSTANCE;
  }

  public static HabitRepository provideRepository() {
    // Throws if the module method returns null.
    return dagger.internal.Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideChallengeRepository());
  }

  private static final class SingletonHolder {
    private static final DataRepositoryProviderFactory INSTANCE = new DataRepositoryProviderFactory();
  }
}
