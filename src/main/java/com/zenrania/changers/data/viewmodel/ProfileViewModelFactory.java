/*
 * Builds ProfileViewModel objects: get reads the repository provider on each call and passes the
 * result to newInstance, so each view model gets whatever repository the provider returns then;
 * newInstance also builds one from a repository the caller already has.
 */
package com.zenrania.changers.data.viewmodel;

import com.zenrania.changers.data.repository.challenge.ProfileRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProfileViewModelFactory implements Factory<ProfileViewModel> {
  private final Provider<ProfileRepository> repositoryProvider;

  public ProfileViewModelFactory(Provider<ProfileRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ProfileViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static ProfileViewModelFactory create(Provider<ProfileRepository> repositoryProvider) {
    return new ProfileViewModelFactory(repositoryProvider);
  }

  public static ProfileViewModel newInstance(ProfileRepository repository) {
    return new ProfileViewModel(repository);
  }
}
