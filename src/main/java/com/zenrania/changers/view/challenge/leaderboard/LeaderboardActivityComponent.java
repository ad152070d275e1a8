/*
 * Hilt entry point installed in the activity component, used by Hilt_LeaderboardActivity to inject
 * a LeaderboardActivity's members.
 */
package com.zenrania.changers.view.challenge.leaderboard;

@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityComponent.class)
@dagger.hilt.codegen.OriginatingElement(
    topLevelClass = LeaderboardActivity.class
)
@dagger.hilt.internal.GeneratedEntryPoint
public interface LeaderboardActivityComponent {
  void inject(LeaderboardActivity leaderboardActivity);
}
