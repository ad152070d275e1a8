package com.zenrania.changers.view.challenge.leaderboard;

@e.m.e_2(dagger.hilt.android.h.c_2.class)
@e.m.f.a_2(
    topLevelClass = TeamTypeLeaderboardFragment.class
)
@e.m.h.e_2
public interface TeamTypeLeaderboardFragmentInjector {
  /**
   * Sole injection entry point; inject() in Hilt_TeamTypeLeaderboardFragment casts to this type.
   */
  void inject(TeamTypeLeaderboardFragment leaderboardFragment);
}
