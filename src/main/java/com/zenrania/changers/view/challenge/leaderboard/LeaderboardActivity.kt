/*
 * Shows one leaderboard whose scope comes from the starting intent. The companion's factory
 * methods store a ParticipantScope ordinal, plus a team or team-type id where the scope needs one.
 * onCreate decodes that ordinal into type, and showFragment places the matching fragment in
 * R.id.container. The fragment is added only on a fresh start, because after recreation the
 * fragment manager puts back the one it already had.
 */
package com.zenrania.changers.view.challenge.leaderboard

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.view.challenge.ParticipantScope
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(com.zenrania.changers.base.BaseTrackingActivity::class)
class LeaderboardActivity : Hilt_LeaderboardActivity() {
    /**
     * Set by readModeFromIntent, which onCreate runs before showFragment reads it; reading it
     * before then throws UninitializedPropertyAccessException.
     */
    private lateinit var type: ParticipantScope

    companion object {
        private const val TYPE_KEY = "type"
        private const val TEAM_KEY = "team"
        private const val TEAM_TYPE_KEY = "team_type"
        /**
         * Tag given to the single fragment added to the container.
         */
        private const val FRAGMENT_ROOT_KEY = "fragment_root"

        /**
         * Each factory writes an ordinal that readModeFromIntent indexes back into the same
         * ParticipantScope.values() order, so both sides depend on the enum's declaration order.
         */
        fun createTeamTypeIntent(context: Context, teamTypeId: Long): Intent {
            return Intent(context, LeaderboardActivity::class.java).apply {
                putExtra(TYPE_KEY, ParticipantScope.TEAM_IN_TEAM_TYPE.ordinal)
                putExtra(TEAM_TYPE_KEY, teamTypeId)
            }
        }

        fun createOrganisationIntent(context: Context) = Intent(context, LeaderboardActivity::class.java).apply {
            putExtra(TYPE_KEY, ParticipantScope.USER_IN_ORGANISATION.ordinal)
        }

        fun createTeamIntent(context: Context, teamId: Long) = Intent(context, LeaderboardActivity::class.java).apply {
            putExtra(TYPE_KEY, ParticipantScope.USER_IN_TEAM.ordinal)
            putExtra(TEAM_KEY, teamId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.newleaderboard_activity)
        readModeFromIntent()
        // On recreation savedInstanceState is non-null and the earlier fragment is restored into
        // the container, so adding again would stack a second copy.
        if (savedInstanceState == null) showFragment()
    }

    // The scope is passed as the enum ordinal; organisation leaderboard is the default
    private fun readModeFromIntent() {
        // The stored int must be a valid index into values(); a number outside 0 until
        // values().size throws ArrayIndexOutOfBoundsException.
        type = ParticipantScope.values()[intent.getIntExtra(TYPE_KEY, ParticipantScope.USER_IN_ORGANISATION.ordinal)]
    }

    override fun attachBaseContext(newBase: Context) {
        // Wrapping the base context routes string lookups for this activity through Applanga.
        super.attachBaseContext(Applanga.wrap(newBase))
    }

    private fun showFragment() {
        // The when covers all three scopes, so adding a scope stops compilation here until it is
        // mapped; a missing id extra is read as 0.
        val fragment = when (type) {
            ParticipantScope.USER_IN_TEAM -> {
                TeamLeaderboardFragment.newInstance(intent.getLongExtra(TEAM_KEY, 0))
            }
            ParticipantScope.TEAM_IN_TEAM_TYPE -> {
                TeamTypeLeaderboardFragment.newInstance(intent.getLongExtra(TEAM_TYPE_KEY, 0))
            }
            ParticipantScope.USER_IN_ORGANISATION -> {
                ChallengeLeaderboardFragment.newInstance()
            }
        }

        // commitAllowingStateLoss lets the add go through even after state was saved, in which
        // case it is not part of the saved state.
        supportFragmentManager.beginTransaction()
            .add(R.id.container, fragment, FRAGMENT_ROOT_KEY)
            .commitAllowingStateLoss()
    }
}
