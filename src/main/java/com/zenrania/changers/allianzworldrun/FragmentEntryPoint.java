package com.zenrania.changers.allianzworldrun;

@dagger.hilt.InstallIn(dagger.hilt.android.components.FragmentComponent.class)
@dagger.hilt.codegen.OriginatingElement(
    topLevelClass = AllianzWorldRunPromptFragment2.class
)
@dagger.hilt.internal.GeneratedEntryPoint
public interface FragmentEntryPoint {
  /**
   * Called at most once per fragment, from HiltGeneralFragment.inject().
   */
  void inject2(AllianzWorldRunPromptFragment2 fragment);
}
