package com.zenrania.changers.data.viewmodel.habittracker;

import e.n.g_2;
import e.n.p;

public final class HabitsKeyFactory implements g_2<String> {
  @Override
  public String get() {
    return provideKey();
  }

  public static HabitsKeyFactory instance() {
    return HabitsKeyFactory.InstanceHolder.INSTANCE;
  }

  public static String provideKey() {
    return p.f(HabitsViewModelModule.HabitsKeyModule.provideKey());
  }

  /**
   * Created on the first instance() call; JVM class initialization makes that happen once, across
   * threads.
   */
  private static final class InstanceHolder {
    private static final HabitsKeyFactory INSTANCE = new HabitsKeyFactory();
  }
}
