/*
 * Supplies the HabitsViewModel key string from HabitsKeyModule; provideKey rejects a null result,
 * and instance() returns one shared factory created on first use through InstanceHolder.
 */
package com.zenrania.changers.data.viewmodel.habittracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class HabitsKeyFactory implements Factory<String> {
  @Override
  public String get() {
    return provideKey();
  }

  public static HabitsKeyFactory instance() {
    return HabitsKeyFactory.InstanceHolder.INSTANCE;
  }

  public static String provideKey() {
    return Preconditions.checkNotNullFromProvides(HabitsViewModelModule.HabitsKeyModule.provideKey());
  }

  private static final class InstanceHolder {
    private static final HabitsKeyFactory INSTANCE = new HabitsKeyFactory();
  }
}
