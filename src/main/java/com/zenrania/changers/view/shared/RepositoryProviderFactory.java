/*
 * Supplies the ProfileRepository from AppModule.INSTANCE.provideCommunityRepository() and rejects
 * a null result. The factory has no fields, so a single instance is shared; the holder class
 * builds it when getInstance() is first called.
 */
package com.zenrania.changers.view.shared;

import com.zenrania.changers.data.repository.challenge.ProfileRepository;

public final class RepositoryProviderFactory implements dagger.internal.Factory<ProfileRepository> {
  @Override
  public ProfileRepository get() {
    return provideRepository();
  }

  public static RepositoryProviderFactory getInstance() {
    return RepositoryProviderFactory.SingletonHolder.INSTANCE;
  }

  public static ProfileRepository provideRepository() {
    return dagger.internal.Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideCommunityRepository());
  }

  private static final class SingletonHolder {
    private static final RepositoryProviderFactory INSTANCE = new RepositoryProviderFactory();
  }
}
