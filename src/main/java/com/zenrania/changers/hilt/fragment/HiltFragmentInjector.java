/*
 * Fragment-component entry point whose single method fills the injected members of a
 * HomeWheelFragment instance.
 */
package com.zenrania.changers.hilt.fragment;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;

@InstallIn(dagger.hilt.android.components.FragmentComponent.class)
@OriginatingElement(
    topLevelClass = HomeWheelFragment.class
)
@dagger.hilt.internal.GeneratedEntryPoint
public interface HiltFragmentInjector {
	void inject(HomeWheelFragment homeWheelFragmentAuto);
}
