/*
 * Onboarding screen that asks whether to track walking with the device step counter, and serves as
 * the base for other tracking prompts. onCreate sets the layout before calling populateViews and
 * bindClickListeners, which subclasses override to change texts and button actions. Accepting
 * activates walking with the STEP_COUNTER source and moves on through openNextScreen. Declining
 * moves on with RESULT_CANCELED.
 */
package com.zenrania.changers.view.stepcounter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.applanga.android.Applanga
import com.zenrania.changers.R
import com.zenrania.changers.domain.model.tracking.ActivitySource
import com.zenrania.changers.domain.model.tracking.TrackingSource
import com.zenrania.changers.domain.model.tracking.TransactionType
import com.zenrania.changers.presentation.onboarding.flow.OnboardingController
import com.zenrania.changers.presentation.onboarding.flow.OnboardingStep
import com.zenrania.changers.presentation.onboarding.flow.Screen
import com.zenrania.changers.shared.formatting.ValueFormatter
import com.zenrania.changers.base.BaseTrackingActivity
import com.zenrania.changers.onboarding.navigation.OnboardingScreen
import com.zenrania.changers.onboarding.navigation.ScreenProvider
import com.zenrania.changers.googlefit.StepCounterActivation
import com.zenrania.changers.localization.ApplangaStrings as LocalizedStrings
import kotlinx.android.synthetic.main.stepcounter_activity.*

open class StepCounterPromptActivity : BaseTrackingActivity(), ScreenProvider {

    override val currentScreen = OnboardingScreen.STEP_COUNTER_PROMPT

    // The layout must be set before the hooks run, because they reach its views through the
    // synthetic accessors.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.stepcounter_activity)
        populateViews()
        bindClickListeners();

    }

    override val topNavSelector: String = ".prompt"

    protected open fun bindClickListeners() {
        use_stepcounter_btn.setOnClickListener {
            continueWithStepCounter()
        }
        use_stepcounter_not_now_btn.setOnClickListener {
            onNotNowClicked()
        }
    }

    protected open fun populateViews() {
        Applanga.setText(use_stepcounter_btn, LocalizedStrings.getString(this, R.string.onboarding_pedometer_enable))
        Applanga.setText(use_stepcounter_not_now_btn, ValueFormatter.toSpanned(LocalizedStrings.getString(this, R.string.onboard_use_moves_btn_no_tnx)))
        Applanga.setText(onboarding_stepcounter_title, LocalizedStrings.getString(this, R.string.pedometer_title_msg))
        Applanga.setText(onboarding_stepcounter_message, LocalizedStrings.getString(this, R.string.pedometer_content_msg))
        Applanga.setText(use_stepcounter_infotext, LocalizedStrings.getString(this, R.string.motion_tag_prompt_info))
    }

    // The companion of this class is the Screen that tells OnboardingController which step is
    // being left. Subclasses override this method to pass their own.
    protected open fun openNextScreen() {
        finish()
        startActivity(OnboardingController.intentFor(this, StepCounterPromptActivity))
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }

    // The cancelled result is set before openNextScreen because that call finishes the activity,
    // and a result set after finishing is not delivered.
    protected fun onNotNowClicked() {
        setResult(Activity.RESULT_CANCELED)
        openNextScreen()
    }

    override fun attachBaseContext(context: Context) {
        super.attachBaseContext(Applanga.wrap(context))
    }

    // Only walking is activated here. The next screen opens from the lambda given to
    // StepCounterActivation, not right after the call.
    private fun continueWithStepCounter() {

        val activitySource = ActivitySource(TransactionType.ACTIVITY_WALKING, TrackingSource.STEP_COUNTER)
        trackingApi.activateSource(activitySource, StepCounterActivation(this) {
            openNextScreen()
        })
    }

    // The tag comes from the STEP_COUNTER onboarding step, and createIntent builds an explicit
    // intent for this class.
    companion object : Screen {
        override val tag: String = OnboardingStep.STEP_COUNTER.keyName()

        fun createIntent(context: Context): Intent = Intent(context, StepCounterPromptActivity::class.java)
    }
}
