/*
 * Creates a new DurationPickerViewModel on every get(), each time with the SavedStateHandle that
 * the injected provider returns at that moment. create wraps a provider in a factory, and
 * newInstance builds the model from a handle the caller already has.
 */
package com.zenrania.changers.view.shared;

import androidx.lifecycle.SavedStateHandle;

import javax.inject.Provider;

public final class DurationPickerViewModelFactory implements dagger.internal.Factory<DurationPickerViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public DurationPickerViewModelFactory(Provider<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public DurationPickerViewModel get() {
    return newInstance(savedStateHandleProvider.get());
  }

  public static DurationPickerViewModelFactory create(
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new DurationPickerViewModelFactory(savedStateHandleProvider);
  }

  public static DurationPickerViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new DurationPickerViewModel(savedStateHandle);
  }
}
