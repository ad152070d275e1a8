/*
 * Registers DurationPickerViewModel with Hilt's view-model lookup. ViewModelBindingModule puts the
 * injected instance into the ViewModelComponent map under a string key, and ViewModelKeyModule
 * adds the same string to the activity-retained key set. The two strings must stay identical to
 * each other and to the class's full name.
 */
package com.zenrania.changers.view.shared;

import androidx.lifecycle.ViewModel;

@dagger.hilt.codegen.OriginatingElement(
    topLevelClass = DurationPickerViewModel.class
)
public final class DurationPickerViewModelModule {
  /**
   * Only a holder for the nested modules; never instantiated.
   */
  private DurationPickerViewModelModule() {
  }

  // Binds the view model into the view-model map under its class name.
  @dagger.Module
  @dagger.hilt.InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
  public abstract static class ViewModelBindingModule {
    @dagger.Binds
    @dagger.multibindings.IntoMap
    @dagger.multibindings.StringKey("com.zenrania.changers.view.shared.DurationPickerViewModel")
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel bindViewModel(DurationPickerViewModel viewModel);
  }

  // Contributes the view model's key to the set of known keys.
  @dagger.Module
  @dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
  public static final class ViewModelKeyModule {
    private ViewModelKeyModule() {
    }

    @dagger.Provides
    @dagger.multibindings.IntoSet
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static String provideViewModelKey() {
      return "com.zenrania.changers.view.shared.DurationPickerViewModel";
    }
  }
}
