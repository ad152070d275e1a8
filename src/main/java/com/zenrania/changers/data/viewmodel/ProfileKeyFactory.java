/*
 * Supplies the ProfileViewModel key string from ProfileKeyModule; provideKey rejects a null
 * result, and instance() returns one shared factory created on first use through InstanceHolder.
 */
package com.zenrania.changers.data.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProfileKeyFactory implements Factory<String> {
  @Override
  public String get() {
    return provideKey();
  }

  public static ProfileKeyFactory instance() {
    return ProfileKeyFactory.InstanceHolder.INSTANCE;
  }

  public static String provideKey() {
    return Preconditions.checkNotNullFromProvides(ProfileViewModelModule.ProfileKeyModule.provideKey());
  }

  private static final class InstanceHolder {
    private static final ProfileKeyFactory INSTANCE = new ProfileKeyFactory();
  }
}
