package com.zenrania.changers.data.viewmodel.habittracker;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.i.c.f_2;

import e.h_2;
import e.i_2;
import e.m.e_2;

@e.m.f.a_2(
    topLevelClass = HabitsViewModel.class
)
public final class HabitsViewModelModule {
  /**
   * Never instantiated; the class only groups the two nested modules.
   */
  private HabitsViewModelModule() {
  }

  @h_2
  @e_2(dagger.hilt.android.h.f_2.class)
  public static abstract class HabitsBindsModule {
    @e.a_2
    @e.o.d_2
    @e.o.h_2("com.zenrania.changers.data.viewmodel.habittracker.HabitsViewModel")
    @f_2
    public abstract ViewModel bindViewModel(HabitsViewModel viewModel);
  }

  @h_2
  @e_2(dagger.hilt.android.h.b_2.class)
  public static final class HabitsKeyModule {
    private HabitsKeyModule() {
    }

    @e.o.e_2
    @f_2.a_2
    @i_2
    public static String provideKey() {
      // Keep this literal identical to the one on bindViewModel, both being HabitsViewModel's
      // fully qualified class name.
      return "com.zenrania.changers.data.viewmodel.habittracker.HabitsViewModel";
    }
  }
}
