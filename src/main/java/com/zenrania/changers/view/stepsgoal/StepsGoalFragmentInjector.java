package com.zenrania.changers.view.stepsgoal;

import e.m.e_2;

@e_2(dagger.hilt.android.h.c_2.class)
@e.m.f.a_2(
    topLevelClass = StepsGoalFragment.class
)
@e.m.h.e_2
public interface StepsGoalFragmentInjector {
  /**
   * InjectableStepsGoalFragment.injectIfNeeded calls this at most once per fragment instance.
   */
  void inject(StepsGoalFragment stepsGoalFragment);
}
