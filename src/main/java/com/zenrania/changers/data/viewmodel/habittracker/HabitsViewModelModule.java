/*
 * Registers HabitsViewModel with Hilt in two places: a ViewModelComponent module binds it into the
 * ViewModel map under its full class name, and an ActivityRetainedComponent module contributes
 * that same name to the key set.
 */
package com.zenrania.changers.data.viewmodel.habittracker;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;

@dagger.hilt.codegen.OriginatingElement(
    topLevelClass = HabitsViewModel.class
)
public final class HabitsViewModelModule {
  private HabitsViewModelModule() {
  }

  @Module
  @InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
  public static abstract class HabitsBindsModule {
    @dagger.Binds
    @dagger.multibindings.IntoMap
    @dagger.multibindings.StringKey("com.zenrania.changers.data.viewmodel.habittracker.HabitsViewModel")
    @HiltViewModelMap
    public abstract ViewModel bindViewModel(HabitsViewModel viewModel);
  }

  @Module
  @InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
  public static final class HabitsKeyModule {
    private HabitsKeyModule() {
    }

    @dagger.multibindings.IntoSet
    @HiltViewModelMap.KeySet
    @Provides
    public static String provideKey() {
      // Must equal the StringKey on bindViewModel exactly; moving HabitsViewModel to another
      // package or renaming it means updating both strings.
      return "com.zenrania.changers.data.viewmodel.habittracker.HabitsViewModel";
    }
  }
}
