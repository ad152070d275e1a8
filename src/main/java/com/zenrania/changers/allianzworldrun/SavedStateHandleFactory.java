/*
 * Supplies AwrConnectViewModel instances: create wraps a SavedStateHandle provider, get reads it
 * and hands the handle to newInstance, which callers can also use directly with their own handle.
 */
package com.zenrania.changers.allianzworldrun;

import androidx.lifecycle.SavedStateHandle;

import javax.inject.Provider;

/**
 * Builds a new AwrConnectViewModel on each get(), with the SavedStateHandle the provider
 * returns at that moment.
 */
public final class SavedStateHandleFactory implements dagger.internal.Factory<AwrConnectViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public SavedStateHandleFactory(Provider<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public AwrConnectViewModel get() {
    return newInstance(savedStateHandleProvider.get());
  }

  public static SavedStateHandleFactory create(Provider<SavedStateHandle> savedStateHandleProvider) {
    return new SavedStateHandleFactory(savedStateHandleProvider);
  }

  /**
   * Bypasses the provider, so the caller decides which handle the view model receives.
   */
  public static AwrConnectViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new AwrConnectViewModel(savedStateHandle);
  }
}
