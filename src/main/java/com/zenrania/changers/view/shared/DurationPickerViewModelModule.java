package com.zenrania.changers.view.shared;

import androidx.lifecycle.ViewModel;

@e.m.f.a_2(
    topLevelClass = DurationPickerViewModel.class
)
public final class DurationPickerViewModelModule {
  /**
   * Private because the class only groups the nested modules and is never instantiated.
   */
  private DurationPickerViewModelModule() {
  }

  // Binds the view model into the view-model map under its class name.
  @e.h_2
  @e.m.e_2(dagger.hilt.android.h.f_2.class)
  public abstract static class ViewModelBindingModule {
    @e.a_2
    @e.o.d_2
    @e.o.h_2("com.zenrania.changers.view.shared.DurationPickerViewModel")
    @dagger.hilt.android.i.c.f_2
    public abstract ViewModel bindViewModel(DurationPickerViewModel viewModel);
  }

  // Contributes the view model's key to the set of known keys.
  @e.h_2
  @e.m.e_2(dagger.hilt.android.h.b_2.class)
  public static final class ViewModelKeyModule {
    private ViewModelKeyModule() {
    }

    @e.i_2
    @e.o.e_2
    @dagger.hilt.android.i.c.f_2.a_2
    public static String provideViewModelKey() {
      // Keep this identical to the string on bindViewModel and to DurationPickerViewModel's full
      // class name. Renaming or moving the class means updating both.
      return "com.zenrania.changers.view.shared.DurationPickerViewModel";
    }
  }
}
