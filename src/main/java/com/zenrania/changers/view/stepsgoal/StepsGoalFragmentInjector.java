/*
 * Entry point in the fragment component through which StepsGoalFragment gets its fields injected,
 * called once from InjectableStepsGoalFragment on first attach.
 */
package com.zenrania.changers.view.stepsgoal;

import dagger.hilt.InstallIn;

@InstallIn(dagger.hilt.android.components.FragmentComponent.class)
@dagger.hilt.codegen.OriginatingElement(
    topLevelClass = StepsGoalFragment.class
)
@dagger.hilt.internal.GeneratedEntryPoint
public interface StepsGoalFragmentInjector {
  void inject(StepsGoalFragment stepsGoalFragment);
}
