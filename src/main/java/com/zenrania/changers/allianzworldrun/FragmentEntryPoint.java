/*
 * Lets the fragment component inject an AllianzWorldRunBannerFragment; HiltGeneralFragment casts
 * its component to this type and calls inject2.
 */
package com.zenrania.changers.allianzworldrun;

@dagger.hilt.InstallIn(dagger.hilt.android.components.FragmentComponent.class)
@dagger.hilt.codegen.OriginatingElement(
    topLevelClass = AllianzWorldRunBannerFragment.class
)
@dagger.hilt.internal.GeneratedEntryPoint
public interface FragmentEntryPoint {
  void inject2(AllianzWorldRunBannerFragment fragment);
}
