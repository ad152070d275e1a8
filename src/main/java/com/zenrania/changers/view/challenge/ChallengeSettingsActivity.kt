package com.zenrania.changers.view.challenge

import android.content.Context
import android.content.Intent
import android.os.Bundle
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
 */
class ChallengeSettingsActivity : BaseTrackingActivity(), ChallengeSettingsFragment.ChallengeSettingsListener {

    companion object : Screen {
        override val tag: String = OnboardingStep.CHALLENGE_SETTINGS.keyName()

        fun createIntent(context: Context): Intent = Intent(context, ChallengeSettingsActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.challengesettings_activity)
        if (savedInstanceState == null) {
            ReadProfile(
                FunctionReadCallback<Profile> { profile -> loadTeams(profile.id) },
                CoroutineScope(Dispatchers.IO),
                lifecycleScope,
                profileRepository,
                LastSuccessTimeRepository,
                LastFailureTimeRepository
            ).perform()
        }
    }

    private fun loadTeams(userId: Long) {
        ReadUserTeams(
            FunctionReadCallback { userTeams ->
                lifecycleScope.launch {
                    val teamTypes = withContext(Dispatchers.IO) { teamTypesRepository.load() }.orEmpty()
                    if (isFinishing) return@launch
                    supportFragmentManager.beginTransaction()
                        .replace(
                            R.id.activity_challengeSettings_container,
                            ChallengeSettingsFragment.newInstance(teamTypes.toTypedArray(), userTeams.toTypedArray())
                        )
                        .commitAllowingStateLoss()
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
        if (!App.prefs.challengeSettingsShown) {
            App.prefs.challengeSettingsShown = true
            startActivity(OnboardingController.intentFor(this, Companion))
        }
        finish()
    }

    /** Without a challenge the app starts over from the splash screen's routing. */
    override fun onLeaveChallenge() {
        startActivity(SplashActivityAuto.createIntent(this).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }
}
