/*
 * Picks the fragment that fills the container. The profile is read first: a user in a non-global
 * organisation gets their teams and the team types loaded into ChallengeSettingsFragment, and any
 * other user gets JoinChallengeFragment. The fragments report back through the two listener
 * interfaces. Joining reads the profile again from the server and so runs the same path a second
 * time. Completing the settings finishes the activity, and on the first time it also moves
 * onboarding on. Leaving the challenge restarts the app from the splash screen. Both use cases are
 * given an IO scope and lifecycleScope.
 */
package com.zenrania.changers.view.challenge

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.zenrania.changers.R
import com.zenrania.changers.app.App
import com.zenrania.changers.base.BaseTrackingActivity
import com.zenrania.changers.data.couchbase.LastFailureTimeRepository
import com.zenrania.changers.data.couchbase.LastSuccessTimeRepository
import com.zenrania.changers.domain.model.profile.Profile
import com.zenrania.changers.domain.usecase.ReadUserTeams
import com.zenrania.changers.domain.usecase.settings.ReadProfile
import com.zenrania.changers.presentation.onboarding.SplashActivityAuto
import com.zenrania.changers.presentation.onboarding.flow.OnboardingController
import com.zenrania.changers.presentation.onboarding.flow.OnboardingStep
import com.zenrania.changers.presentation.onboarding.flow.Screen
import com.zenrania.changers.shared.callback.FunctionReadCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Hosts ChallengeSettingsFragment: the challenge's team types with the user's current teams.
 * Shown once during onboarding (then the next onboarding screen follows) and from the More screen.
 * A user without a challenge (in the global organisation) joins one first (JoinChallengeFragment).
 */
class ChallengeSettingsActivity : BaseTrackingActivity(), ChallengeSettingsFragment.ChallengeSettingsListener,
    JoinChallengeFragment.Listener {

    /**
     * The companion stands for this activity as an onboarding Screen; onSettingsComplete passes it
     * to OnboardingController.intentFor.
     */
    companion object : Screen {
        override val tag: String = OnboardingStep.CHALLENGE_SETTINGS.keyName()

        fun createIntent(context: Context): Intent = Intent(context, ChallengeSettingsActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.challengesettings_activity)
        // This runs only on a fresh start. After recreation the fragment manager restores the
        // fragment that was shown, and reading again would replace it.
        if (savedInstanceState == null) {
            readProfile()
        }
    }

    /**
     * With fresh false the profile may come from stored data; true passes forceRefresh. Comparing
     * isGlobal with == false means a null value also leads to JoinChallengeFragment.
     */
    private fun readProfile(fresh: Boolean = false) {
        ReadProfile(
            FunctionReadCallback<Profile> { profile ->
                if (profile.organisation.isGlobal == false) loadTeams(profile.id) else showFragment(JoinChallengeFragment())
            },
            CoroutineScope(Dispatchers.IO),
            lifecycleScope,
            profileRepository,
            LastSuccessTimeRepository,
            LastFailureTimeRepository,
            forceRefresh = fresh
        ).perform()
    }

    /**
     * replace swaps whatever is in the container. commitAllowingStateLoss lets a late callback
     * still commit after the state was saved, at the risk that the change is dropped if the
     * activity is restored.
     */
    private fun showFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.activity_challengeSettings_container, fragment)
            .commitAllowingStateLoss()
    }

    private fun loadTeams(userId: Long) {
        ReadUserTeams(
            FunctionReadCallback { userTeams ->
                lifecycleScope.launch {
                    // The team types are loaded off the main thread, and a null result becomes an
                    // empty list, so the fragment always gets an array.
                    val teamTypes = withContext(Dispatchers.IO) { teamTypesRepository.load() }.orEmpty()
                    // The activity may have started finishing while the load ran; in that case no
                    // fragment is shown.
                    if (isFinishing) return@launch
                    showFragment(ChallengeSettingsFragment.newInstance(teamTypes.toTypedArray(), userTeams.toTypedArray()))
                }
            },
            CoroutineScope(Dispatchers.IO),
            lifecycleScope,
            readUserTeams,
            LastSuccessTimeRepository,
            LastFailureTimeRepository,
            false,
            userId
        ).perform()
    }

    override fun onSettingsComplete() {
        // The flag makes the onboarding continuation happen once only. Later visits, from the More
        // screen, just finish.
        if (!App.prefs.challengeSettingsShown) {
            App.prefs.challengeSettingsShown = true
            startActivity(OnboardingController.intentFor(this, Companion))
        }
        finish()
    }

    /** Joined a challenge (by passphrase or company e-mail): the profile is read from the server, its teams follow. */
    override fun onLoggedIn() = readProfile(fresh = true)

    /**
     * The activity closes and leaves the sign-in to whatever screen lies below it.
     */
    override fun onSignInRequested() = finish()

    /** Without a challenge the app starts over from the splash screen's routing. */
    override fun onLeaveChallenge() {
        // NEW_TASK together with CLEAR_TASK empties the back stack, so no screen from the old
        // challenge state stays behind the splash screen.
        startActivity(SplashActivityAuto.createIntent(this).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }
}
