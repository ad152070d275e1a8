package com.zenrania.changers.view.challenge.leaderboard;

@e.m.e_2(dagger.hilt.android.h.c_2.class)
@e.m.f.a_2(
    topLevelClass = ChallengeLeaderboardFragment.class
)
@e.m.h.e_2
public interface ChallengeLeaderboardFragmentInjector {
  /**
   * Sole injection entry point; inject() in Hilt_ChallengeLeaderboardFragment casts to this type.
   */
  void inject(ChallengeLeaderboardFragment leaderboardFragment);
}
