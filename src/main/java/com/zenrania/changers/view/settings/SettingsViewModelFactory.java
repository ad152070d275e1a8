/*
 * Creates TrackingSourcesViewModel instances for Dagger. get() takes a SavedStateHandle from the
 * injected provider on each call and hands it to newInstance, so every call builds a new view
 * model. The static create and newInstance build the factory or the model directly.
 */
package com.zenrania.changers.view.settings;

import androidx.lifecycle.SavedStateHandle;

import javax.inject.Provider;

public final class SettingsViewModelFactory implements dagger.internal.Factory<TrackingSourcesViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public SettingsViewModelFactory(Provider<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public TrackingSourcesViewModel get() {
    return newInstance(savedStateHandleProvider.get());
  }

  public static SettingsViewModelFactory create(Provider<SavedStateHandle> savedStateHandleProvider) {
    return new SettingsViewModelFactory(savedStateHandleProvider);
  }

  public static TrackingSourcesViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new TrackingSourcesViewModel(savedStateHandle);
  }
}
