package com.zenrania.changers.data.viewmodel;

import e.n.g_2;
import e.n.p;

public final class ProfileKeyFactory implements g_2<String> {
  @Override
  public String get() {
    return provideKey();
  }

  public static ProfileKeyFactory instance() {
    return ProfileKeyFactory.InstanceHolder.INSTANCE;
  }

  public static String provideKey() {
    return p.f(ProfileViewModelModule.ProfileKeyModule.provideKey());
  }

  /**
   * Created on the first instance() call; JVM class initialization makes that happen once, across
   * threads.
   */
  private static final class InstanceHolder {
    private static final ProfileKeyFactory INSTANCE = new ProfileKeyFactory();
  }
}
