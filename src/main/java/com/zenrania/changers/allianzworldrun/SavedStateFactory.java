/*
 * Supplies AllianzWorldRunPromptViewModel instances: create wraps a SavedStateHandle provider, get
 * reads that provider and passes the handle to newInstance, and newInstance can also build a view
 * model from a handle already in hand.
 */
package com.zenrania.changers.allianzworldrun;

import androidx.lifecycle.SavedStateHandle;

import javax.inject.Provider;

/**
 * Builds a new AllianzWorldRunPromptViewModel on each get(), with the SavedStateHandle the provider
 * returns at that moment.
 */
public final class SavedStateFactory implements dagger.internal.Factory<AllianzWorldRunPromptViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public SavedStateFactory(Provider<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public AllianzWorldRunPromptViewModel get() {
    return newInstance(savedStateHandleProvider.get());
  }

  /**
   * Same as calling the constructor; offers a static entry point for wiring.
   */
  public static SavedStateFactory create(Provider<SavedStateHandle> savedStateHandleProvider) {
    return new SavedStateFactory(savedStateHandleProvider);
  }

  public static AllianzWorldRunPromptViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new AllianzWorldRunPromptViewModel(savedStateHandle);
  }
}
