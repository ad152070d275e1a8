/*
 * Hilt entry point in the fragment component, through which Hilt_TeamLeaderboardFragment injects a
 * TeamLeaderboardFragment's members.
 */
package com.zenrania.changers.view.challenge.leaderboard;

@dagger.hilt.InstallIn(dagger.hilt.android.components.FragmentComponent.class)
@dagger.hilt.codegen.OriginatingElement(
    topLevelClass = TeamLeaderboardFragment.class
)
@dagger.hilt.internal.GeneratedEntryPoint
public interface TeamLeaderboardFragmentInjector {
  void inject(TeamLeaderboardFragment leaderboardFragment);
}
