/*
 * Entry point in the fragment component through which DurationPickerDialogFragment gets its fields
 * injected, called once from InjectableBottomSheetFragment on first attach.
 */
package com.zenrania.changers.view.shared;

@dagger.hilt.codegen.OriginatingElement(
    topLevelClass = DurationPickerDialogFragment.class
)
@dagger.hilt.internal.GeneratedEntryPoint
@dagger.hilt.InstallIn(dagger.hilt.android.components.FragmentComponent.class)
public interface FragmentInjector {
  void inject(DurationPickerDialogFragment durationPickerDialogFragment);
}
