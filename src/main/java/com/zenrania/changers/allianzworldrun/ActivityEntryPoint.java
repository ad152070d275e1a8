/*
 * Lets the fragment component inject an AllianzWorldRunPromptFragment; HiltManualTrackingFragment
 * casts its component to this type and calls inject3.
 */
package com.zenrania.changers.allianzworldrun;

@dagger.hilt.InstallIn(dagger.hilt.android.components.FragmentComponent.class)
@dagger.hilt.codegen.OriginatingElement(
    topLevelClass = AllianzWorldRunPromptFragment.class
)
@dagger.hilt.internal.GeneratedEntryPoint
public interface ActivityEntryPoint {
  void inject3(AllianzWorldRunPromptFragment fragment);
}
