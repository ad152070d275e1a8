package com.zenrania.changers.view.shared;

@e.m.f.a_2(
    topLevelClass = DurationPickerDialogFragment.class
)
@e.m.h.e_2
@e.m.e_2(dagger.hilt.android.h.c_2.class)
public interface FragmentInjector {
  /**
   * InjectableBottomSheetFragment.injectIfNeeded calls this at most once per fragment instance.
   */
  void inject(DurationPickerDialogFragment durationPickerDialogFragment);
}
