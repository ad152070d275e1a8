/*
 * Hilt entry point installed in the fragment component, through which
 * Hilt_ChallengeLeaderboardFragment injects a ChallengeLeaderboardFragment's members.
 */
package com.zenrania.changers.view.challenge.leaderboard;

@dagger.hilt.InstallIn(dagger.hilt.android.components.FragmentComponent.class)
@dagger.hilt.codegen.OriginatingElement(
    topLevelClass = ChallengeLeaderboardFragment.class
)
@dagger.hilt.internal.GeneratedEntryPoint
public interface ChallengeLeaderboardFragmentInjector {
  void inject(ChallengeLeaderboardFragment leaderboardFragment);
}
