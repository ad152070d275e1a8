/*
 * Hilt entry point installed in the fragment component, letting Hilt_TeamTypeLeaderboardFragment
 * inject the members of a TeamTypeLeaderboardFragment.
 */
package com.zenrania.changers.view.challenge.leaderboard;

@dagger.hilt.InstallIn(dagger.hilt.android.components.FragmentComponent.class)
@dagger.hilt.codegen.OriginatingElement(
    topLevelClass = TeamTypeLeaderboardFragment.class
)
@dagger.hilt.internal.GeneratedEntryPoint
public interface TeamTypeLeaderboardFragmentInjector {
  void inject(TeamTypeLeaderboardFragment leaderboardFragment);
}
