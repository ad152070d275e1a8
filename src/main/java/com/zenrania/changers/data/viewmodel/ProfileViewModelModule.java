/*
 * Registers ProfileViewModel with Hilt in two places: a ViewModelComponent module binds it into
 * the ViewModel map under its full class name, and an ActivityRetainedComponent module adds that
 * same name to the key set.
 */
package com.zenrania.changers.data.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.multibindings.IntoMap;

@dagger.hilt.codegen.OriginatingElement(
    topLevelClass = ProfileViewModel.class
)
public final class ProfileViewModelModule {
  private ProfileViewModelModule() {
  }

  @Module
  @InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
  public static abstract class ProfileBindsModule {
    @dagger.Binds
    @IntoMap
    @dagger.multibindings.StringKey("com.zenrania.changers.data.viewmodel.ProfileViewModel")
    @HiltViewModelMap
    public abstract ViewModel bindViewModel(ProfileViewModel viewModel);
  }

  @Module
  @InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
  public static final class ProfileKeyModule {
    private ProfileKeyModule() {
    }

    @dagger.multibindings.IntoSet
    @HiltViewModelMap.KeySet
    @Provides
    public static String provideKey() {
      // Must match the StringKey on bindViewModel character for character; renaming or moving
      // ProfileViewModel means changing both strings.
      return "com.zenrania.changers.data.viewmodel.ProfileViewModel";
    }
  }
}
