package com.zenrania.changers.view.challenge.leaderboard;

@e.m.e_2(dagger.hilt.android.h.a_2.class)
@e.m.f.a_2(
    topLevelClass = LeaderboardActivity.class
)
@e.m.h.e_2
public interface LeaderboardActivityComponent {
  /**
   * Sole injection entry point; inject() in Hilt_LeaderboardActivity casts to this type.
   */
  void inject(LeaderboardActivity leaderboardActivity);
}
