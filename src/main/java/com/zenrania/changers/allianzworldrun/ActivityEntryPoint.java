package com.zenrania.changers.allianzworldrun;

@e.m.e_2(dagger.hilt.android.h.c_2.class)
@e.m.f.a_2(
    topLevelClass = CampaignPromptFragment.class
)
@e.m.h.e_2
public interface ActivityEntryPoint {
  /**
   * Called at most once per fragment, from HiltManualTrackingFragment.inject().
   */
  void inject3(CampaignPromptFragment fragment);
}
