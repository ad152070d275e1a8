package com.zenrania.changers.data.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.i.c.f_2;

import e.h_2;
import e.i_2;
import e.m.e_2;
import e.o.d_2;

@e.m.f.a_2(
    topLevelClass = ProfileViewModel.class
)
public final class ProfileViewModelModule {
  /**
   * Never instantiated; the class only groups the two nested modules.
   */
  private ProfileViewModelModule() {
  }

  @h_2
  @e_2(dagger.hilt.android.h.f_2.class)
  public static abstract class ProfileBindsModule {
    @e.a_2
    @d_2
    @e.o.h_2("com.zenrania.changers.data.viewmodel.ProfileViewModel")
    @f_2
    public abstract ViewModel bindViewModel(ProfileViewModel viewModel);
  }

  @h_2
  @e_2(dagger.hilt.android.h.b_2.class)
  public static final class ProfileKeyModule {
    private ProfileKeyModule() {
    }

    @e.o.e_2
    @f_2.a_2
    @i_2
    public static String provideKey() {
      // Keep this literal identical to the one on bindViewModel, both being ProfileViewModel's
      // fully qualified class name.
      return "com.zenrania.changers.data.viewmodel.ProfileViewModel";
    }
  }
}
