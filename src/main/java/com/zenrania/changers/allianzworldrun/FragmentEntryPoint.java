package com.zenrania.changers.allianzworldrun;

@e.m.e_2(dagger.hilt.android.h.c_2.class)
@e.m.f.a_2(
    topLevelClass = CampaignScreenFragment.class
)
@e.m.h.e_2
public interface FragmentEntryPoint {
  /**
   * Called at most once per fragment, from HiltGeneralFragment.inject().
   */
  void inject2(CampaignScreenFragment fragment);
}
