package com.zenrania.changers.view.challenge.leaderboard;

@e.m.e_2(dagger.hilt.android.h.c_2.class)
@e.m.f.a_2(
    topLevelClass = TeamLeaderboardFragment.class
)
@e.m.h.e_2
public interface TeamLeaderboardFragmentInjector {
  /**
   * Sole injection entry point; inject() in Hilt_TeamLeaderboardFragment casts to this type.
   */
  void inject(TeamLeaderboardFragment leaderboardFragment);
}
