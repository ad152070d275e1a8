/*
 * Builds HabitsViewModel objects from a HabitRepository and a CustomActivitySpecDao: get reads
 * both providers on every call, repository first, and passes the results to newInstance, which
 * callers can also use with instances already in hand.
 */
package com.zenrania.changers.data.viewmodel.habittracker;

import com.zenrania.changers.data.dao.customactivity.CustomActivitySpecDao;
import com.zenrania.changers.data.repository.habittracker.HabitRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HabitsViewModelFactory implements Factory<HabitsViewModel> {
  private final Provider<HabitRepository> repositoryProvider;

  /**
   * Supplies the second constructor argument; swapping the two providers in create would not
   * compile, since their types differ.
   */
  private final Provider<CustomActivitySpecDao> databaseProvider;

  public HabitsViewModelFactory(Provider<HabitRepository> repositoryProvider,
      Provider<CustomActivitySpecDao> databaseProvider) {
    this.repositoryProvider = repositoryProvider;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public HabitsViewModel get() {
    return newInstance(repositoryProvider.get(), databaseProvider.get());
  }

  public static HabitsViewModelFactory create(Provider<HabitRepository> repositoryProvider,
      Provider<CustomActivitySpecDao> databaseProvider) {
    return new HabitsViewModelFactory(repositoryProvider, databaseProvider);
  }

  public static HabitsViewModel newInstance(HabitRepository repository,
      CustomActivitySpecDao customActivitySpecDatabase) {
    return new HabitsViewModel(repository, customActivitySpecDatabase);
  }
}
